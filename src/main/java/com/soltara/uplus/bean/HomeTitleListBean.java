package com.soltara.uplus.bean;

/**
 * One title picture of HomeTitleBean, with the type asked for when it is clicked.
 */
public class HomeTitleListBean {
    private String img;
    /**
     * type is text and compared as such, so "1" and "01" do not match.
     */
    private String type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
