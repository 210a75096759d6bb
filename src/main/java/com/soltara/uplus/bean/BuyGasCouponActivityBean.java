package com.soltara.uplus.bean;

/**
 * Answer of coupon_text.php: picture of the coupon activity.
 */
public class BuyGasCouponActivityBean {
    /**
     * This holds only a picture address, with no result code. It stays null until set.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
