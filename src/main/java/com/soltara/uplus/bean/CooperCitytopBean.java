/*
 * Has the same four String fields as CooperCityListBean but is its own type, so a city cannot pass
 * between the two without copying fields.
 */
package com.soltara.uplus.bean;

/**
 * One city of CooperCityCodeBean.top.
 */
public class CooperCitytopBean {
    private String cityname;
    private String gaode_id;
    /**
     * Coordinates are kept as text; a blank or malformed value fails only when a caller parses it.
     */
    private String lat;
    private String lng;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getGaode_id() {
        return gaode_id;
    }

    public void setGaode_id(String gaode_id) {
        this.gaode_id = gaode_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
