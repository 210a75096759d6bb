/*
 * Carries a code plus three text values for sharing, each set and read independently.
 */
package com.soltara.uplus.bean;

/**
 * Answer of gob.php: result code and the share title, text and link.
 */
public class GobBean {
    private String code;
    private String title;
    private String body;
    /**
     * html is kept as a plain String, and nothing here checks that it is a well-formed link.
     */
    private String html;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
