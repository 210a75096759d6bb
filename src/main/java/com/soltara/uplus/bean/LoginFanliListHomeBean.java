package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of loglist.php: result code and the rebate log lines shown on the home screen.
 */
public class LoginFanliListHomeBean {
    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One log line.
     */
    public static class ListBean {
        /**
         * The field is spelled centent, and its accessors follow that spelling, so getCentent and
         * setCentent are the names to call.
         */
        private String centent;

        public String getCentent() {
            return centent;
        }

        public void setCentent(String centent) {
            this.centent = centent;
        }
    }
}
