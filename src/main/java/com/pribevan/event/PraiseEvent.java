/*
 * Carries a single string, assigned by the constructor to the public str field.
 */
package com.pribevan.event;

/**
 * 点赞事件
 */

public class PraiseEvent {

    public String str;

    public PraiseEvent(String value) {
        this.str = value;
    }
}
