/*
 * Stores one station's id, name, minimum, distance, address, picture and two invoice values, all
 * as Strings with no logic.
 */
package com.soltara.uplus.bean;

/**
 * One station of GasMerchantBean.
 */
public class MerchantInfo {
    private String id;
    private String name;
    /**
     * min and dist are text, so sorting or filtering stations by them needs numeric parsing.
     */
    private String min;
    private String dist;
    private String address;
    private String img;
    /**
     * invoice is a String rather than a boolean, so code reading it must compare its text.
     * invoice_content is kept separately and may be null even when invoice is set.
     */
    private String invoice;
    private String invoice_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }
}
