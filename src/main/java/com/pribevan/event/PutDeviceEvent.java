/*
 * Wraps one string passed at construction in the public str field.
 */
package com.pribevan.event;

public class PutDeviceEvent {
    public String str;

    public PutDeviceEvent(String value) {
        this.str = value;
    }

}
