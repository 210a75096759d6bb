package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of the coupon lists (list.php, voucherlist.php, ucouponlist.php): code, page count and coupons.
 */
public class PromotListCodeBeen {
    private String code;
    /**
     * page is a string. Parse it before comparing it with a page index, and expect null if it was
     * absent.
     */
    private String page;
    private List<PromoteListBeen> list;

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

    public List<PromoteListBeen> getList() {
        return list;
    }

    public void setList(List<PromoteListBeen> list) {
        this.list = list;
    }
}
