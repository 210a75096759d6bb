package com.soltara.uplus.bean;

import java.util.ArrayList;

/**
 * Answer of adpicture.php: result code and the ad pictures for the splash screen.
 */
public class AdpictureBean {
    private String code;
    /**
     * This is declared as ArrayList, not List, so setList accepts only an ArrayList.
     */
    private ArrayList<AdpictureListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<AdpictureListBean> getList() {
        return list;
    }

    public void setList(ArrayList<AdpictureListBean> list) {
        this.list = list;
    }
}
