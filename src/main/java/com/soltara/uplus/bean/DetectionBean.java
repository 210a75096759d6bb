package com.soltara.uplus.bean;

/**
 * Mutable holder of five String fields with plain getters and setters; state and activity values
 * are stored as text without any checks.
 */
public class DetectionBean {
	private String code;
	private String detail;
	/**
	 * isactivity is text, not a boolean.
	 */
	private String isactivity;
	private String shop_state;
	private String station_state;
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getIsactivity() {
		return isactivity;
	}
	public void setIsactivity(String isactivity) {
		this.isactivity = isactivity;
	}
	public String getShop_state() {
		return shop_state;
	}
	public void setShop_state(String shop_state) {
		this.shop_state = shop_state;
	}
	public String getStation_state() {
		return station_state;
	}
	public void setStation_state(String station_state) {
		this.station_state = station_state;
	}
	/**
	 * Prints code, isactivity, shop_state and station_state only; detail has accessors but is left
	 * out of this text.
	 */
	@Override
	public String toString() {
		return "DetectionBean [code=" + code + ", isactivity=" + isactivity
				+ ", shop_state=" + shop_state + ", station_state="
				+ station_state + "]";
	}
	
}
