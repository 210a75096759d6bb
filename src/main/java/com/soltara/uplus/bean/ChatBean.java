package com.soltara.uplus.bean;

import java.util.List;

/**
 * Two-level mutable container: a String code plus a list of DetailBean entries, each a flat record
 * of eleven String fields with plain getters and setters. Nothing is validated or defaulted, so
 * code, the list and every entry field stay null until set.
 */
public class ChatBean {
    private String code;
    /**
     * getDetail returns the stored list itself, not a copy, and the list is null until setDetail
     * runs, so callers must test for null before iterating.
     */
    private List<DetailBean> detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * Static nested, so instances need no enclosing ChatBean and can be built on their own.
     */
    public static class DetailBean {
        private String answer_time;
        private String content;
        private String id;
        private String is_service;
        /**
         * is_service and is_user are Strings, not booleans; whatever text the setter receives is
         * kept, and nothing ties one to the other.
         */
        private String is_user;
        private String leave_time;
        private String pid;
        private String service_status;
        private String user;
        private String user_status;
        /**
         * content_1 is a separate field from content; neither setter touches the other.
         */
        private String content_1;
        public String getAnswer_time() {
            return answer_time;
        }

        public void setAnswer_time(String answer_time) {
            this.answer_time = answer_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_service() {
            return is_service;
        }

        public void setIs_service(String is_service) {
            this.is_service = is_service;
        }

        public String getIs_user() {
            return is_user;
        }

        public void setIs_user(String is_user) {
            this.is_user = is_user;
        }

        /**
         * answer_time and leave_time are stored as raw text; no date parsing or ordering check
         * between them happens here.
         */
        public String getLeave_time() {
            return leave_time;
        }

        public void setLeave_time(String leave_time) {
            this.leave_time = leave_time;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getService_status() {
            return service_status;
        }

        public void setService_status(String service_status) {
            this.service_status = service_status;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getContent_1() {
            return content_1;
        }

        public void setContent_1(String content_1) {
            this.content_1 = content_1;
        }
    }
}
