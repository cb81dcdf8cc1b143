/*
 * Holder for one cover line: a description and its price, both strings. Being Serializable lets it
 * go into an Intent or Bundle as a Serializable extra.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One cover line of PolicyDetails.seriesDescList.
 */
public class seriesDescList implements Serializable {
    private String desc;
    private String price;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
