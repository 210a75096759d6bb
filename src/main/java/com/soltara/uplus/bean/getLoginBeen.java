/*
 * Three-string holder whose getters return what the setters stored, or null until set; loginkey is
 * kept unchanged, and code stays text, so success checks compare strings.
 */
package com.soltara.uplus.bean;

/**
 * Answer of login.php: result code, message and the login key.
 */
public class getLoginBeen {
    private String code;
    private String detail;
    private String loginkey;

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

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }
}
