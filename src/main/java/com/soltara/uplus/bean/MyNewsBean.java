/*
 * Holds one news entry's six Strings plus a boolean read flag. The Strings pass through untouched.
 */
package com.soltara.uplus.bean;

/**
 * One news entry. isread is only in the local cache, so it is false for entries fresh from the server.
 */
public class MyNewsBean {
    private String id;
    private String addtime;
    private String type;
    private String user;
    private String value;
    /**
     * targetHtml is kept as plain text, with no check on its content.
     */
    private String targetHtml;
    /**
     * This is a primitive boolean, so it is false until setIsread(true) is called and can never be
     * null.
     */
    private boolean isread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTargetHtml() {
        return targetHtml;
    }

    public void setTargetHtml(String targetHtml) {
        this.targetHtml = targetHtml;
    }

    /**
     * The getter is named isread() rather than getIsread(), so code that looks the flag up by
     * accessor name must use this name.
     */
    public boolean isread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
