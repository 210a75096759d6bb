/*
 * Stores one activity as six String fields with matching getters and setters. Apart from addtime,
 * it has the same fields as ActiveInfoBean.ListBean, yet the two types are not interchangeable,
 * and values must be copied field by field to move between them.
 */
package com.soltara.uplus.bean;

/**
 * One activity of ActivieListBean: link, title, text, picture and time.
 */
public class ActivieBean {
    private String id;
    private String url;
    private String activity;
    private String content;
    private String imgurl;
    /**
     * addtime is held as text, not as a parsed time.
     */
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
