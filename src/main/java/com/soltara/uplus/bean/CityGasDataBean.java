package com.soltara.uplus.bean;

/**
 * Mutable record of ten String fields describing one station entry, each with a plain getter and
 * setter. Values are kept as given and stay null until set, and toString lists all ten in
 * declaration order.
 */
public class CityGasDataBean {



		  private String address;//地址
		  private String gaode_id;//高德地图id
		  private String img;//站点logo 
		  /**
		   * is_shop is a String flag, not a boolean, and shopid is kept independently of it;
		   * setting one never changes the other.
		   */
		  private String is_shop;//是否超市
		  /**
		   * lat and lng are Strings, so a coordinate such as 31.23 stays text and must be parsed
		   * before any distance or map use; nothing here checks ranges.
		   */
		  private String lat;//纬度
		  private String lng;//经度
		  private String shopid;//超市id
		  private String station_id;//站点id
		  private String station_name;//站点名称
		  private String stationtype;//站点类型
		  public String getAddress() {
		    return address;
		  }
		  public void setAddress(String address) {
		    this.address = address;
		  }
		  public String getGaode_id() {
		    return gaode_id;
		  }
		  public void setGaode_id(String gaode_id) {
		    this.gaode_id = gaode_id;
		  }
		  public String getImg() {
		    return img;
		  }
		  public void setImg(String img) {
		    this.img = img;
		  }
		  public String getIs_shop() {
		    return is_shop;
		  }
		  public void setIs_shop(String is_shop) {
		    this.is_shop = is_shop;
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
		  public String getShopid() {
		    return shopid;
		  }
		  public void setShopid(String shopid) {
		    this.shopid = shopid;
		  }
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
		  public String getStationtype() {
		    return stationtype;
		  }
		  public void setStationtype(String stationtype) {
		    this.stationtype = stationtype;
		  }
		  /**
		   * Plain concatenation, so null fields print as null instead of throwing.
		   */
		  @Override
		  public String toString() {
		    return "CityGasDataBean [address=" + address + ", gaode_id="
		        + gaode_id + ", img=" + img + ", is_shop=" + is_shop + ", lat="
		        + lat + ", lng=" + lng + ", shopid=" + shopid + ", station_id="
		        + station_id + ", station_name=" + station_name
		        + ", stationtype=" + stationtype + "]";
		  }
}
