/*
 * Holds a single string value, set by the constructor in a public field.
 */
package com.pribevan.event;

public class LableEvent {
    public String string;

    public LableEvent(String value) {
        this.string = value;
    }
}
