/*
 * Wraps one string from its constructor in the public str field.
 */
package com.pribevan.event;

public class LocationEvent {
    public String str;

    public LocationEvent(String value) {
        this.str = value;
    }
}
