/*
 * Wraps a single string from its constructor in the public str field.
 */
package com.pribevan.event;

public class CancelProductEvent {
    public String str;

    public CancelProductEvent(String value) {
        this.str = value;
    }
}
