/*
 * Wraps one string from the constructor in the public string field.
 */
package com.pribevan.event;

public class CloseCommentEvent {
    public String string;

    public CloseCommentEvent(String value) {
        this.string = value;
    }

}
