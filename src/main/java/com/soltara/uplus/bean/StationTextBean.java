package com.soltara.uplus.bean;

/**
 * Answer of station_text.php: result code and the station notice.
 */
public class StationTextBean {
    private String code;
    /**
     * The notice is held in content, not in detail as in most answers here.
     */
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
