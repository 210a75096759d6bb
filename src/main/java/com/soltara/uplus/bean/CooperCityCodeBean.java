package com.soltara.uplus.bean;

import java.util.List;

/**
 * Mutable response holder made of a code String, a detail String and three separate lists. Each
 * has a plain getter and setter, and the getters hand back the stored reference.
 */
public class CooperCityCodeBean {

	private String 							code;
	private String 							detail;
	private List<CooperCityListBean> 		list;
	/**
	 * center, list and top are independent lists; nothing keeps them in step, and each is null
	 * until its setter runs.
	 */
	private List<CooperCitycenterBean>		center;
	private List<CooperCitytopBean> 		top;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<CooperCityListBean> getList() {
		return list;
	}

	public void setList(List<CooperCityListBean> list) {
		this.list = list;
	}

	public List<CooperCitycenterBean> getCenter() {
		return center;
	}

	public void setCenter(List<CooperCitycenterBean> center) {
		this.center = center;
	}

	public List<CooperCitytopBean> getTop() {
		return top;
	}

	public void setTop(List<CooperCitytopBean> top) {
		this.top = top;
	}

	/**
	 * Each list is concatenated through its own toString, so a null list prints as null.
	 */
	@Override
	public String toString() {
		return "CooperCityCodeBean [code=" + code + ", detail=" + detail
				+ ", list=" + list + ", center=" + center + ", top=" + top
				+ "]";
	}


}
