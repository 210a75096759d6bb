/*
 * Holds one page of station results: a code, a page value as text and a list of
 * GasListItemDataBean entries.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of addresslist.php: result code, page count and the stations.
 */
public class GasListDataBean {
    private String code;
    /**
     * page is text, so parse it before comparing it with a page number.
     */
    private String page;
    private List<GasListItemDataBean> list;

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

    public List<GasListItemDataBean> getList() {
        return list;
    }

    public void setList(List<GasListItemDataBean> list) {
        this.list = list;
    }
}
