/*
 * Wraps one page of U-coin records: a code, a page count as text, and a list of UbiNotesListBeen
 * stored as passed.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of umoneylist.php: result code, page count and the U-coin records.
 */
public class UbiNotesCodeBeen {
    private String code;
    /**
     * Text, so paging code must parse it before comparing it with a page index.
     */
    private String page;
    private List<UbiNotesListBeen> list;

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

    public List<UbiNotesListBeen> getList() {
        return list;
    }

    public void setList(List<UbiNotesListBeen> list) {
        this.list = list;
    }
}
