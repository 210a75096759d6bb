/*
 * Eight String fields, each with a getter and setter that pass the value through unchanged.
 */
package com.soltara.uplus.bean;

/**
 * One bill of BillNoteBean.
 */
public class BillNotelistBean {
    private String odd_number;
    private String type;
    private String state;
    private String imges;
    /**
     * time_a and time_b are both plain text, and no order between them is enforced here.
     */
    private String time_a;
    private String time_b;
    /**
     * money stays a String. Sums and comparisons need an explicit parse, because string order puts
     * "20.50" before "3", comparing character by character.
     */
    private String money;
    private String table_name;

    public String getOdd_number() {
        return odd_number;
    }

    public void setOdd_number(String odd_number) {
        this.odd_number = odd_number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImges() {
        return imges;
    }

    public void setImges(String imges) {
        this.imges = imges;
    }

    public String getTime_a() {
        return time_a;
    }

    public void setTime_a(String time_a) {
        this.time_a = time_a;
    }

    public String getTime_b() {
        return time_b;
    }

    public void setTime_b(String time_b) {
        this.time_b = time_b;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }
}
