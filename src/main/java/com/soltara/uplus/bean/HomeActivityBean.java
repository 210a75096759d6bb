package com.soltara.uplus.bean;

import java.util.ArrayList;

/**
 * Answer of activity.php (type=1) for the home screen: result code and the activity list.
 */
public class HomeActivityBean {
    private String code;
    /**
     * The field is ArrayList, not List; changing its type changes both accessor signatures that
     * callers compile against.
     */
    private ArrayList<HomeActivityListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<HomeActivityListBean> getList() {
        return list;
    }

    public void setList(ArrayList<HomeActivityListBean> list) {
        this.list = list;
    }
}
