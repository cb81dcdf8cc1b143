/*
 * Holds the advert's icon and url as plain strings with getters and setters, and checks neither of
 * them.
 */
package com.pribevan.bean;

/**
 * Middle advert of the index payload (ad_mid).
 */
public class AdMid {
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
