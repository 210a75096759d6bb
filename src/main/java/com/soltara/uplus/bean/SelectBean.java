/*
 * Holds a query-setup reply: a code, a message and a single nested ListBean object rather than a
 * list. ListBean carries four strings, one for each car field, each with plain accessors.
 */
package com.soltara.uplus.bean;

/**
 * Answer of lst.php: code, message and which car fields the query needs (list is an object).
 */
public class SelectBean {
    private String code;
    private String detail;
    /**
     * A single object despite its name: getList returns that one ListBean or null, never a
     * collection.
     */
    private ListBean list;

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

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * Flags for the car number, query type, engine number and frame number.
     */
    public static class ListBean {
        /**
         * Each flag is a string, so its meaning comes from comparing the text; nothing here
         * converts it to a boolean.
         */
        private String carnumber;
        private String lstype;
        private String engineno;
        private String frameno;

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
        }

        public String getLstype() {
            return lstype;
        }

        public void setLstype(String lstype) {
            this.lstype = lstype;
        }

        public String getEngineno() {
            return engineno;
        }

        public void setEngineno(String engineno) {
            this.engineno = engineno;
        }

        public String getFrameno() {
            return frameno;
        }

        public void setFrameno(String frameno) {
            this.frameno = frameno;
        }
    }
}
