/*
 * Holds a code, a message and a list of MyNewsBean entries.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of issetmsg.php: result code, message and the user's news list.
 */
public class MyNewsListBean {
    private String code;
    private String detail;
    /**
     * Null until setList is called, so callers iterating it should check for null first.
     */
    private List<MyNewsBean> list;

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

    public List<MyNewsBean> getList() {
        return list;
    }

    public void setList(List<MyNewsBean> list) {
        this.list = list;
    }
}
