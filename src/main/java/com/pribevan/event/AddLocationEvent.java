/*
 * Wraps a single string passed to the constructor in the public str field.
 */
package com.pribevan.event;

public class AddLocationEvent {
    public String str;

    public AddLocationEvent(String value) {
        this.str = value;
    }
}
