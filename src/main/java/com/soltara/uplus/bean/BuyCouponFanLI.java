package com.soltara.uplus.bean;

/**
 * Mutable holder of three String fields with plain getters and setters. content is declared last,
 * after its own accessors, which Java allows because field position does not matter.
 */
public class BuyCouponFanLI {
    private  String code;
    private  String rebate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private  String content;
}
