package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of activity.php (type=2): result code and the activity list.
 */
public class ActivieListBean {
    private String code;
    /**
     * list is null until set, and getList returns the field itself.
     */
    private List<ActivieBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ActivieBean> getList() {
        return list;
    }

    public void setList(List<ActivieBean> list) {
        this.list = list;
    }
}
