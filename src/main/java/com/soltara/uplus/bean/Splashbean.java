/*
 * Holds a payment-request reply as a list of nested ListBean rows, each made of eight strings with
 * plain accessors. It has no code field; only the list is kept, and every value is stored
 * unchanged.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of shopcash.php read for WeChat pay: the pay request values.
 */
public class Splashbean {
    /**
     * Null until setList runs, and indexing an empty list throws, so callers should check its size
     * first.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * WeChat pay request values.
     */
    public static class ListBean {
        /**
         * The trade number is text and is kept exactly as set.
         */
        private String out_trade_no;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagename;
        private String noncestr;
        /**
         * Kept as text, so leading zeros or long runs of digits are not lost to number conversion.
         */
        private String timestamp;
        /**
         * The signature is kept verbatim, and changing another field afterwards does not update
         * it.
         */
        private String sign;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
