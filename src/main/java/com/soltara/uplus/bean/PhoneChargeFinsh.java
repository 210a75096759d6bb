/*
 * Carries one reply to a phone top-up payment as four strings. Each setter stores its value and
 * each getter returns it unchanged, with no checks or conversion.
 */
package com.soltara.uplus.bean;

/**
 * Answer of phonepay.php: code, message, order number and time.
 */
public class PhoneChargeFinsh {
    private String code;
    private String detail;
    private String order;
    /**
     * Kept as text and never parsed here, so callers that compare or format the time must parse it
     * themselves.
     */
    private String addtime;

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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
