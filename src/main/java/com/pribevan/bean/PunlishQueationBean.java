/*
 * Holds only the text of the question that was just published.
 */
package com.pribevan.bean;

/**
 * The question just published (/question/create).
 */
public class PunlishQueationBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
