/*
 * Holds a single string value in the public str field, set by the constructor.
 */
package com.pribevan.event;

public class RecommentEvent {
    public String str;

    public RecommentEvent(String value) {
        this.str = value;
    }
}
