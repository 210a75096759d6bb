/*
 * Mutable holder of six String fields, each with a plain getter and setter. Nothing is validated,
 * converted or defaulted, so any field stays null until its setter runs.
 */
package com.soltara.uplus.bean;

public class AdpictureListBean {
    private String img_city;
    private String img_deltime;
    private String img_html;
    private String img_id;
    private String img_md5;
    /**
     * The URL and the md5 text are kept exactly as set; this class never loads the image or checks
     * a digest against it.
     */
    private String img_url;

    public String getImg_html() {
        return img_html;
    }

    public void setImg_html(String img_html) {
        this.img_html = img_html;
    }

    public String getImg_city() {
        return img_city;
    }

    public void setImg_city(String img_city) {
        this.img_city = img_city;
    }

    public String getImg_deltime() {
        return img_deltime;
    }

    public void setImg_deltime(String img_deltime) {
        this.img_deltime = img_deltime;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getImg_md5() {
        return img_md5;
    }

    public void setImg_md5(String img_md5) {
        this.img_md5 = img_md5;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
