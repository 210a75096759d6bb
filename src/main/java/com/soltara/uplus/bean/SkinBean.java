/*
 * Holds a skin reply: a code and a list of nested ListBean packages, each made of four strings
 * with plain accessors. Nothing here compares the times or checks the md5; the strings are kept
 * exactly as received.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of skin.php: result code and the skin packages with their time window and md5.
 */
public class SkinBean {
    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Skin package: start and end time (yyyy-MM-dd HH:mm), md5 and download URL.
     */
    public static class ListBean {
        /**
         * Start and end times are text, so a caller must parse both first. Comparing the raw
         * strings gives the right order only while both follow the same fixed-width pattern.
         */
        private String addtime;
        private String deltime;
        /**
         * Held as text; comparing it with a computed digest is left to callers.
         */
        private String skin_md5_ad;
        private String skin_url_ad;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getDeltime() {
            return deltime;
        }

        public void setDeltime(String deltime) {
            this.deltime = deltime;
        }

        public String getSkin_md5_ad() {
            return skin_md5_ad;
        }

        public void setSkin_md5_ad(String skin_md5_ad) {
            this.skin_md5_ad = skin_md5_ad;
        }

        public String getSkin_url_ad() {
            return skin_url_ad;
        }

        public void setSkin_url_ad(String skin_url_ad) {
            this.skin_url_ad = skin_url_ad;
        }
    }
}
