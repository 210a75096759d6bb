/*
 * Mutable holder of six string fields, each getter returning what its setter last stored, or null
 * until it is set. versioncode stays text, so comparing it with the installed version needs
 * parsing first; compared as strings, "9" sorts after "10".
 */
package com.soltara.uplus.bean;

/**
 * Answer of version.php: latest version code, update type, dialog texts and download URL.
 */
public class VersionDataBean {
    private String code;
    private String versioncode;
    /**
     * Kept as received; no set of allowed values is enforced here.
     */
    private String type;
    private String title;
    private String content;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
