/*
 * Holds one message string, null until setDetail runs; there is no code field.
 */
package com.soltara.uplus.bean;

/**
 * Answer of shop_cancel_order.php: message.
 */
public class StateBean {
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
