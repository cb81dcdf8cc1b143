package com.pribevan.event;

/**
 * Posted when a like is withdrawn; str is the server's answer.
 */
public class UnPraiseEvent {

    public String str;

    public UnPraiseEvent(String str) {
        this.str = str;
    }
}
