/*
 * Stores its constructor's string privately; no member of the class exposes it.
 */
package com.pribevan.event;

/**
 * 展示消息红点
 */

public class HaveMessageEvent {

    private String value;

    public HaveMessageEvent(String value) {
        this.value = value;
    }


}
