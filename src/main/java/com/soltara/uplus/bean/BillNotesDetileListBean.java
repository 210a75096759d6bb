/*
 * Flat mutable record of thirty-one String fields, each with a plain getter and setter and no
 * checks. Every value, amounts included, is kept as text and stays null until set, so callers that
 * need numbers must parse the strings themselves. toString prints only eighteen of the fields, so
 * logging an instance does not show the rest.
 */
package com.soltara.uplus.bean;

public class BillNotesDetileListBean {
    /**
     * Fields are declared in alphabetical order, but the accessors below follow a different order,
     * so search by name rather than by position.
     */
    private String addtime;
    private String cancel;
    private String carnumber;
    /**
     * Amount fields such as cash, money, fl_money and the other money names are Strings, so a
     * value like 12.50 arrives as the text 12.50 and needs parsing before arithmetic;
     * Double.parseDouble throws on null.
     */
    private String cash;
    private String certificate_id;
    private String fl_money;
    private String fl_ub;
    private String img;
    private String invoice;
    private String kd_money;
    private String money;
    private String ordernum;
    private String password;
    private String paytype;
    private String phone;
    private String price;
    /**
     * qr_code is held as plain text; no image is generated or decoded in this class.
     */
    private String qr_code;
    private String sp_money;
    /**
     * state and type are free-form Strings; no set of allowed values is enforced here, so any text
     * the setter receives is stored.
     */
    private String state;
    private String station_id;
    private String station_name;
    private String tracking_id;
    private String type;
    private String ub;
    private String ub_money;
    private String uh_money;
    private String umoney;
    private String user;
    private String username;
    private String vip_money;
    private String xj_money;

    /**
     * cancel, like cash, fl_ub, img, money, ordernum, phone, qr_code, type, ub, umoney, username
     * and vip_money, has accessors but is left out of toString.
     */
    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    /**
     * umoney, ub_money and uh_money are three separate fields with no link between them; setting
     * one never changes another.
     */
    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }

    public String getVip_money() {
        return vip_money;
    }

    public void setVip_money(String vip_money) {
        this.vip_money = vip_money;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getFl_ub() {
        return fl_ub;
    }

    public void setFl_ub(String fl_ub) {
        this.fl_ub = fl_ub;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUb() {
        return ub;
    }

    public void setUb(String ub) {
        this.ub = ub;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * ordernum is text, so leading zeros or letters in an order number survive unchanged.
     */
    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getCertificate_id() {
        return certificate_id;
    }

    public void setCertificate_id(String certificate_id) {
        this.certificate_id = certificate_id;
    }

    public String getFl_money() {
        return fl_money;
    }

    public void setFl_money(String fl_money) {
        this.fl_money = fl_money;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getUb_money() {
        return ub_money;
    }

    public void setUb_money(String ub_money) {
        this.ub_money = ub_money;
    }

    public String getUh_money() {
        return uh_money;
    }

    public void setUh_money(String uh_money) {
        this.uh_money = uh_money;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getXj_money() {
        return xj_money;
    }

    public void setXj_money(String xj_money) {
        this.xj_money = xj_money;
    }

    public String getKd_money() {
        return kd_money;
    }

    public void setKd_money(String kd_money) {
        this.kd_money = kd_money;
    }

    public String getSp_money() {
        return sp_money;
    }

    public void setSp_money(String sp_money) {
        this.sp_money = sp_money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    /**
     * Builds the text by plain concatenation, so a null field prints as the word null rather than
     * failing.
     */
    @Override
    public String toString() {
        // Covered fields, in order: addtime, carnumber, certificate_id, fl_money, invoice,
        // kd_money, password, paytype, price, sp_money, state, station_id, station_name,
        // tracking_id, ub_money, uh_money, user, xj_money. A field added to the class appears here
        // only if it is added by hand.
        return "BillNotesDetileListBean [addtime=" + addtime + ", carnumber="
                + carnumber + ", certificate_id=" + certificate_id
                + ", fl_money=" + fl_money + ", invoice=" + invoice
                + ", kd_money=" + kd_money + ", password=" + password
                + ", paytype=" + paytype + ", price=" + price + ", sp_money="
                + sp_money + ", state=" + state + ", station_id=" + station_id
                + ", station_name=" + station_name + ", tracking_id="
                + tracking_id + ", ub_money=" + ub_money + ", uh_money="
                + uh_money + ", user=" + user + ", xj_money=" + xj_money + "]";
    }
}
