package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of get_hot_words.php: result code and the hot search words.
 */
public class PopularBean {
    private String code;
    /**
     * Holds plain strings, not beans. It is null until set and kept by reference.
     */
    private List<String> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
