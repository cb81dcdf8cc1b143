/*
 * Holds one string from the constructor in the public str field.
 */
package com.pribevan.event;

/**
 * 意见反馈返回结果
 */

public class FeedBackEvent {

    public String str;

    public FeedBackEvent(String value) {
        this.str = value;
    }
}
