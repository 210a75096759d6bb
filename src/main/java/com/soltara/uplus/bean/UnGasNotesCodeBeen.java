/*
 * Wraps one page of records: a code, a page count and a list of UnGasNotesListBeen, each stored
 * and returned as given with no checks.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of ubmsg.php: result code, page count and the records.
 */
public class UnGasNotesCodeBeen {
    private String code;
    /**
     * The page count is a string, so it must be parsed before use as a number.
     */
    private String page;
    private List<UnGasNotesListBeen> list;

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

    public List<UnGasNotesListBeen> getList() {
        return list;
    }

    public void setList(List<UnGasNotesListBeen> list) {
        this.list = list;
    }
}
