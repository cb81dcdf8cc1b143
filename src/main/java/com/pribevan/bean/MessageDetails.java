/*
 * Models the JSON stored in a local message row: title, body text, time, a sub-code and nested
 * extra parameters. The extras are a separate object that may be null when the push carried none.
 */
package com.pribevan.bean;

/**
 * The JSON held in Message.content.
 */
public class MessageDetails {
    private String title;
    /**
     * This is the human-readable body, not the JSON string held by the database row.
     */
    private String content;
    private String time;
    private String subCode;
    /**
     * The nested object that holds a coupon, order or activity data; check it for null before
     * reading its fields.
     */
    private MessageExtraParams extraParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public MessageExtraParams getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(MessageExtraParams extraParams) {
        this.extraParams = extraParams;
    }
}
