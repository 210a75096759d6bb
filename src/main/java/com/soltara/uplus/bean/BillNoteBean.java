/*
 * Carries a paged list of BillNotelistBean entries; page is a String, so it must be parsed before
 * it can be compared with a page number.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of detailslist.php: result code, page count and the bill list.
 */
public class BillNoteBean {
    private String code;
    private String page;
    /**
     * Left null until set; nothing here creates an empty list.
     */
    private List<BillNotelistBean> list;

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

    public List<BillNotelistBean> getList() {
        return list;
    }

    public void setList(List<BillNotelistBean> list) {
        this.list = list;
    }
}
