/*
 * Holds the icon and link of the grab entry on the home payload, both plain strings.
 */
package com.pribevan.bean;

/**
 * The grab entry of the home payload.
 */
public class Grap {
    private String icon;
    private String url;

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
}
