package com.soltara.uplus.bean;

/**
 * One city of CooperCityCodeBean.top.
 */
public class CooperCitytopBean {
    private String cityname;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
