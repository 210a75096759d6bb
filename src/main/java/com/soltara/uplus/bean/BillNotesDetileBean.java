package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of detailsdetail.php: result code and the bill details (first entry is shown).
 */
public class BillNotesDetileBean {
    private String code;
    /**
     * list is null until set, and getList returns the field itself without copying.
     */
    private List<BillNotesDetileListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<BillNotesDetileListBean> getList() {
        return list;
    }

    public void setList(List<BillNotesDetileListBean> list) {
        this.list = list;
    }
}
