package com.pribevan.bean;

/**
 * One uploaded image of a question being written; url is the address the upload returned.
 */
public class ImageBean {
    private String url;

    public ImageBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
