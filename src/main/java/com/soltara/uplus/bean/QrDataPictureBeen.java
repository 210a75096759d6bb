/*
 * Holds a QR and share reply as eight string fields with plain accessors. No field is derived from
 * another and none is checked, so a null value means its setter was never called.
 */
package com.soltara.uplus.bean;

/**
 * Answer of qrcode.php: share texts and links, QR picture URL and the page texts.
 */
public class QrDataPictureBeen {
    private String code;
    private String detail;
    /**
     * The fx_ fields are read and written independently; setting one does not fill the others.
     */
    private String fx_title;
    private String fx_content;
    private String fx_html5url;
    private String fx_url;
    /**
     * Kept verbatim; nothing here escapes, trims or checks the text.
     */
    private String ym_html;
    /**
     * The getter and setter use the same spelling: getYm_centent and setYm_centent.
     */
    private String ym_centent;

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

    public String getFx_title() {
        return fx_title;
    }

    public void setFx_title(String fx_title) {
        this.fx_title = fx_title;
    }

    public String getFx_content() {
        return fx_content;
    }

    public void setFx_content(String fx_content) {
        this.fx_content = fx_content;
    }

    public String getFx_html5url() {
        return fx_html5url;
    }

    public void setFx_html5url(String fx_html5url) {
        this.fx_html5url = fx_html5url;
    }

    public String getFx_url() {
        return fx_url;
    }

    public void setFx_url(String fx_url) {
        this.fx_url = fx_url;
    }

    public String getYm_html() {
        return ym_html;
    }

    public void setYm_html(String ym_html) {
        this.ym_html = ym_html;
    }

    public String getYm_centent() {
        return ym_centent;
    }

    public void setYm_centent(String ym_centent) {
        this.ym_centent = ym_centent;
    }
}
