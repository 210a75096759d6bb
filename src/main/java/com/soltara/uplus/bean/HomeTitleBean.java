package com.soltara.uplus.bean;

import java.util.ArrayList;

/**
 * Answer of title.php: result code and the list of title pictures.
 */
public class HomeTitleBean {
    private String code;
    /**
     * Both accessors use ArrayList, and getList returns this very list, not a copy.
     */
    private ArrayList<HomeTitleListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<HomeTitleListBean> getList() {
        return list;
    }

    public void setList(ArrayList<HomeTitleListBean> list) {
        this.list = list;
    }
}
