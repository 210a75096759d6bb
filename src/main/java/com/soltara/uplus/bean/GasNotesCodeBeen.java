/*
 * Holds one page of coupon records: a code, a page value as text, and a list of GasNotesListBeen
 * entries.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of msg.php: result code, page count and the gas coupon records.
 */
public class GasNotesCodeBeen {
    private String code;
    private String page;
    /**
     * Null until setList is called, so readers should check it before iterating.
     */
    private List<GasNotesListBeen> list;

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

    public List<GasNotesListBeen> getList() {
        return list;
    }

    public void setList(List<GasNotesListBeen> list) {
        this.list = list;
    }
}
