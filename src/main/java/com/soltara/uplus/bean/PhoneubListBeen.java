package com.soltara.uplus.bean;

/**
 * One top-up amount: phone money and its U-coin price.
 */
public class PhoneubListBeen {
    /**
     * Both amounts are strings, so callers must parse them before any arithmetic.
     */
    private String pmoney;
    private String umoney;

    public String getPmoney() {
        return pmoney;
    }

    public void setPmoney(String pmoney) {
        this.pmoney = pmoney;
    }

    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }
}
