/*
 * Holds a violation-query reply: a code, a message and a list of nested ListBean rows, each made
 * of five strings with plain accessors. The reference passed to setList is kept and returned as it
 * is.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of demand.php: code, message and the traffic violations.
 */
public class SelectListBean {
    private String code;
    private String detail;
    /**
     * Null until set, and a missing list and an empty list are different states that a reader must
     * handle.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One violation: time, place, text, points and fine.
     */
    public static class ListBean {
        /**
         * The time is kept as text and never parsed here.
         */
        private String time;
        private String address;
        private String content;
        /**
         * Points and fine are strings, so a total across rows needs each value parsed first, which
         * fails on empty text.
         */
        private String score;
        private String price;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
