/*
 * Bundles a code, a count, three text values for sharing, and a list of nested ListBean entries,
 * each pairing a coupon id with its link.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of hongbao_url.php: red packets to share, with the share texts.
 */
public class HongbaoShared {
    private String code;
    /**
     * count is text and is not tied to the list, so nothing keeps it equal to getList().size().
     * Loops should use the list itself.
     */
    private String count;
    private String text1;
    private String title;
    private String content;
    /**
     * Null until setList is called.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One shareable red packet: coupon id and its link.
     */
    public static class ListBean {
        private String couponid;
        /**
         * coupon_url is stored as given. Each ListBean holds one id and one link, with no check
         * that the two belong together.
         */
        private String coupon_url;

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public String getCoupon_url() {
            return coupon_url;
        }

        public void setCoupon_url(String coupon_url) {
            this.coupon_url = coupon_url;
        }
    }
}
