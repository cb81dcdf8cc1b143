package com.pribevan.ui.view.banner;

/**
 * One banner page: url is the image shown, id what a tap hands back to the listener.
 */
public class ADInfo {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
