/*
 * Wraps one string passed to the constructor in the public str field.
 */
package com.pribevan.event;

public class OpenCommentEvent {
    public String str;

    public OpenCommentEvent(String value) {
        this.str = value;
    }

}
