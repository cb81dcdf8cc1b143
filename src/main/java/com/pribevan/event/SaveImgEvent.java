/*
 * Wraps one string value given at construction in the public str field.
 */
package com.pribevan.event;

public class SaveImgEvent {
    public String str;

    public SaveImgEvent(String value) {
        this.str = value;
    }
}
