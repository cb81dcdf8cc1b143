/*
 * Mutable holder for one recommended entry, with a getter and setter pair for each of its seven
 * string fields and no logic of its own. Every field, tag included, is kept as raw text. A check
 * for the product marker must therefore compare strings and handle null when the payload leaves
 * the key out.
 */
package com.pribevan.bean;

/**
 * Recommended entry of the index payload; tag "product" marks a product.
 */
public class Rem {
    private String title;
    private String subTitle;
    private String des;
    private String icon;
    private String url;
    private String tag;
    private String click;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
