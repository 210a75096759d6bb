/*
 * Bundles a code, a page count and a list of FavoriteListBean items; the page count is a String,
 * and the list stays null until set.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of goodskeep.php: result code, page count and the favorite goods.
 */
public class FavoriteBean {
    private String code;
    private String page;
    /**
     * getList returns this very list, so a caller's edits change the bean.
     */
    private List<FavoriteListBean> list;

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

    public List<FavoriteListBean> getList() {
        return list;
    }

    public void setList(List<FavoriteListBean> list) {
        this.list = list;
    }
}
