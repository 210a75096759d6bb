package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of citylist.php: result code and the ids of the partner cities.
 */
public class HeZuoIDBean {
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
     * Partner city, by its AMap city code.
     */
    public static class ListBean {
        /**
         * The city code is text; comparing it as a string keeps a leading zero, which parsing to
         * int would drop ("010" becomes 10).
         */
        private String cityid;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }
    }
}
