/*
 * Describes a single station with its id, name, picture, address, type, distance, minimum and
 * coordinates, all kept as Strings that are set and read one by one.
 */
package com.soltara.uplus.bean;

/**
 * One station of GasListDataBean.
 */
public class GasListItemDataBean {
    private String station_id;
    private String station_name;
    private String stationimg;
    private String address;
    private String stationtype;
    /**
     * dist and min are text, so sorting stations by them needs numeric parsing. Comparing the
     * Strings directly would put "10" before "9".
     */
    private String dist;
    private String min;
    /**
     * lat and lng are separate text values, so both must be set and parsed before the pair can be
     * used as a position.
     */
    private String lat;
    private String lng;

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getStationimg() {
        return stationimg;
    }

    public void setStationimg(String stationimg) {
        this.stationimg = stationimg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationtype() {
        return stationtype;
    }

    public void setStationtype(String stationtype) {
        this.stationtype = stationtype;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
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
