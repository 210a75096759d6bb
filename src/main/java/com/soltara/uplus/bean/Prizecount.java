/*
 * Holds a prize-count reply: two strings, a list of nested ListBean texts, and six string values
 * named A1 through C2, all with plain accessors. The list is declared as ArrayList, not List, so
 * callers of setList must pass that concrete type. No field is checked or derived from another.
 */
package com.soltara.uplus.bean;

import java.util.ArrayList;

/**
 * Answer of prizecount.php: shake counts, the award texts and the prize values A1...C2.
 */
public class Prizecount {
    private String prize;
    private String prizea;
    /**
     * setList stores the reference it is given, and getList returns that same object, not a copy.
     */
    private ArrayList<ListBean> list;
    /**
     * Each of these six fields has its own getter and setter, and nothing in this class relates
     * them to each other.
     */
    private String A1;
    private String A2;
    private String B1;
    private String B2;
    private String C1;
    private String C2;

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getPrizea() {
        return prizea;
    }

    public void setPrizea(String prizea) {
        this.prizea = prizea;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public String getA1() {
        return A1;
    }

    public void setA1(String A1) {
        this.A1 = A1;
    }

    public String getA2() {
        return A2;
    }

    public void setA2(String A2) {
        this.A2 = A2;
    }

    public String getB1() {
        return B1;
    }

    public void setB1(String B1) {
        this.B1 = B1;
    }

    public String getB2() {
        return B2;
    }

    public void setB2(String B2) {
        this.B2 = B2;
    }

    public String getC1() {
        return C1;
    }

    public void setC1(String C1) {
        this.C1 = C1;
    }

    public String getC2() {
        return C2;
    }

    public void setC2(String C2) {
        this.C2 = C2;
    }

    /**
     * One award text.
     */
    public static class ListBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
