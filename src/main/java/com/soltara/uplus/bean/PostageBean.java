/*
 * Holds a postage reply as three strings (code, message and amount), each set and read with no
 * validation.
 */
package com.soltara.uplus.bean;

/**
 * Answer of cityexpress.php: code, message and the postage.
 */
public class PostageBean {
    private String code;
    private String detail;
    /**
     * The postage amount is text, so it must be parsed before it can be added to a sum.
     */
    private String money;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
