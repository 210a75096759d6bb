package com.soltara.uplus.bean;

/**
 * Mutable coupon record of nine String fields plus one boolean isSelected flag, each with a plain
 * getter and setter; toString prints all ten.
 */
public class MyCardListBeen {


	private String couponid;//优惠劵id
	private String del;
	private String money;//实际得到的优惠劵
	private String type;
	private String paytype;//支付方式
	private String promotion;
	/**
	 * smoney and money are separate amounts held as text; nothing computes one from the other.
	 */
	private String smoney;//支付金额
	private String statar;//截止日期
	private String time;//创建日期

	/**
	 * A primitive boolean, so a new instance starts false and is never null, unlike the String
	 * fields, which start null.
	 */
	private boolean isSelected;

	public String getCouponid() {
		return couponid;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}
	public String getDel() {
		return del;
	}
	public void setDel(String del) {
		this.del = del;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getSmoney() {
		return smoney;
	}
	public void setSmoney(String smoney) {
		this.smoney = smoney;
	}
	public String getStatar() {
		return statar;
	}
	public void setStatar(String statar) {
		this.statar = statar;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The accessors are named getIsSelected and setIsSelected rather than isSelected, so
	 * bean-style introspection sees the property as isSelected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		return "MyCardListBeen [couponid=" + couponid + ", del=" + del
				+ ", money=" + money + ", type=" + type + ", paytype="
				+ paytype + ", promotion=" + promotion + ", smoney=" + smoney
				+ ", statar=" + statar + ", time=" + time + ", isSelected="
				+ isSelected + "]";
	}

}
