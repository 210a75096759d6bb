/*
 * Holds a paged list of notices; every field, the page count included, is a String, so callers
 * must parse it before doing arithmetic.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of abouts.php: result code, page count and the system notices.
 */
public class AboutsBean {
    private String code;
    private String page;
    /**
     * Stays null until set; nothing in this class creates an empty list.
     */
    private List<AboutsListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<AboutsListBean> getList() {
        return list;
    }

    public void setList(List<AboutsListBean> list) {
        this.list = list;
    }
}
