/*
 * Pairs a result code with a list of PhoneubListBeen amounts. The list reference is stored and
 * returned as given, so the caller and this object share it.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of phoneub.php: result code and the top-up amounts.
 */
public class PhoneubBeen {
    private String code;
    private List<PhoneubListBeen> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<PhoneubListBeen> getList() {
        return list;
    }

    public void setList(List<PhoneubListBeen> list) {
        this.list = list;
    }
}
