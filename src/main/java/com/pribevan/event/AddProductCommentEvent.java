/*
 * Wraps one string value, kept in the public field named string.
 */
package com.pribevan.event;

public class AddProductCommentEvent {
    public String string;

    public AddProductCommentEvent(String value) {
        this.string = value;
    }
}
