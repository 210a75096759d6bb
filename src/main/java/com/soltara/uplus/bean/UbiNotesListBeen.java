/*
 * Holds one U-coin record as four strings with plain accessors and no logic.
 */
package com.soltara.uplus.bean;

/**
 * One U-coin record.
 */
public class UbiNotesListBeen {
    /**
     * Two separate time strings; nothing here relates time_a to time_b.
     */
    private String time_a;
    private String time_b;
    /**
     * The amount is text, and any sign or format in it is kept as received.
     */
    private String money;
    private String table_name;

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
