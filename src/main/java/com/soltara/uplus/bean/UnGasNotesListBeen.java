/*
 * Mutable holder of three strings that each setter stores unchanged and each getter returns; unset
 * fields stay null, and umoney is text, so callers must parse it before any arithmetic.
 */
package com.soltara.uplus.bean;

/**
 * One record of UnGasNotesCodeBeen: time, text and amount.
 */
public class UnGasNotesListBeen {
    private String addtime;
    private String value;
    private String umoney;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }
}
