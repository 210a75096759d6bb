package com.soltara.uplus.bean;

/**
 * Answer of goodslist.php (collect): result code.
 */
public class CollectionDataBean {
    /**
     * code is a String, so compare it with equals, not ==.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
