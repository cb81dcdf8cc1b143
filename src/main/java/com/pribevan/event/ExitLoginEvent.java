/*
 * Wraps one string value given at construction in the public str field.
 */
package com.pribevan.event;

/**
 * 登出
 */

public class ExitLoginEvent {

    public String str;

    public ExitLoginEvent(String value) {
        this.str = value;
    }
}
