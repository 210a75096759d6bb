/*
 * Stores a reply to a phone-money request as four independent string fields. Each setter
 * overwrites its field and each getter returns it unchanged; a field stays null until its setter
 * runs.
 */
package com.soltara.uplus.bean;

/**
 * Answer of phonemoney.php: code, message, order number and time.
 */
public class PhoneMoneyBeen {
    private String code;
    private String detail;
    private String order;
    /**
     * Held as a raw string with no format check, so any conversion to a date falls to the reader.
     */
    private String deltime;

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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDeltime() {
        return deltime;
    }

    public void setDeltime(String deltime) {
        this.deltime = deltime;
    }
}
