package com.soltara.uplus.bean;

/**
 * Answer of feedback.php: result code.
 */
public class FeedbackBean {
    /**
     * code is a String, so compare it with equals, not ==.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
