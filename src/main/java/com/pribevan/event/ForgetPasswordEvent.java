/*
 * Wraps a single string value, exposed through the public str field.
 */
package com.pribevan.event;

public class ForgetPasswordEvent {
    public String str;

    public ForgetPasswordEvent(String value) {
        this.str = value;
    }
}
