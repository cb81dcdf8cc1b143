/*
 * Holds one navigation entry of the index payload as an icon, a title and a link, all plain
 * strings.
 */
package com.pribevan.bean;

/**
 * Navigation entry of the index payload.
 */
public class Nav {
    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
