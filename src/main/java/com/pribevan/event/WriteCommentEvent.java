package com.pribevan.event;

/**
 * Posted when a comment on an expert was saved; str is the server's answer.
 */
public class WriteCommentEvent {

    public String str;

    public WriteCommentEvent(String str) {
        this.str = str;
    }
}
