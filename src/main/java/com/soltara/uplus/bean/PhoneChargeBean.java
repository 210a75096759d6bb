package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of phonecash.php: result code and the pay data.
 */
public class PhoneChargeBean {
    private String code;
    /**
     * Null until set. The setter keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private List<PayInfoBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<PayInfoBean> getList() {
        return list;
    }

    public void setList(List<PayInfoBean> list) {
        this.list = list;
    }
}
