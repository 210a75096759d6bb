/*
 * Holds a slogan reply as two strings, the code and the slogan text in detail, with no logic
 * beyond get and set.
 */
package com.soltara.uplus.bean;

/**
 * Answer of slogan.php: result code and the slogan.
 */
public class SloganBean {
    private String code;
    private String detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
