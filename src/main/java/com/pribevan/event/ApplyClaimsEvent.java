/*
 * Wraps a single string from the constructor in the public str field.
 */
package com.pribevan.event;

public class ApplyClaimsEvent {
    public String str;

    public ApplyClaimsEvent(String value) {
        this.str = value;
    }
}
