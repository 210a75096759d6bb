/*
 * Wraps a result code and a list of nested ListBean entries, which have ActivieBean's fields
 * except addtime. All values are Strings, and each accessor reads or writes its field directly,
 * with no checks.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of activity_push.php: result code and the pushed activity (the first list entry is used).
 */
public class ActiveInfoBean {
    private String code;
    /**
     * Nothing here supplies a default, so the list can be null as well as empty; a reader taking
     * the first entry has to check both cases.
     */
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
     * Pushed activity: id, link, title, optional text and picture.
     */
    public static class ListBean {
        /**
         * This ListBean is a separate type from FindMerchantCodeBean.ListBean, despite the same
         * simple name.
         */
        private String id;
        private String url;
        private String activity;
        private String content;
        private String imgurl;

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
    }
}
