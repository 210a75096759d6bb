/*
 * Holds only a city name, without the id or coordinates that the other two city beans carry.
 */
package com.soltara.uplus.bean;

/**
 * One city of CooperCityCodeBean.center.
 */
public class CooperCitycenterBean {
    private String cityname;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
