/*
 * Holds a reply about a shop order as three strings (code, state and message), passed through
 * unchanged.
 */
package com.soltara.uplus.bean;

/**
 * Answer of shoptiming.php: result code, order state and message.
 */
public class QueryShoperAgreeOder {
    private String code;
    /**
     * Separate from code, so a reader must check each one on its own.
     */
    private String state;
    private String detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
