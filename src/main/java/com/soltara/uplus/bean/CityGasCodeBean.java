package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of c.php / address_map.php: result code and the stations on the map.
 */
public class CityGasCodeBean {
    private String code;
    /**
     * list is null until set, and getList returns the field itself.
     */
    private List<CityGasDataBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CityGasDataBean> getList() {
        return list;
    }

    public void setList(List<CityGasDataBean> list) {
        this.list = list;
    }
}
