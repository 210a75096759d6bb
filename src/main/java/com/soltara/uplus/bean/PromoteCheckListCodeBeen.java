/*
 * Wraps a page of selectable coupons: a code, a page count and a list of PromoteCheckListBeen,
 * each stored and returned as given.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of couponlist.php / get_coupon.php for choosing coupons: code, page count and coupons.
 */
public class PromoteCheckListCodeBeen {
    private String code;
    /**
     * The page count is text, so paging logic must parse it before comparing it with a page index.
     */
    private String page;
    private List<PromoteCheckListBeen> list;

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

    public List<PromoteCheckListBeen> getList() {
        return list;
    }

    public void setList(List<PromoteCheckListBeen> list) {
        this.list = list;
    }
}
