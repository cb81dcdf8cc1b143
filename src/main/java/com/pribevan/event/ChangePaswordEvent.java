/*
 * Wraps one string passed at construction, exposed as the public str field.
 */
package com.pribevan.event;

public class ChangePaswordEvent {

    public String str;

    public ChangePaswordEvent(String value) {
        this.str = value;
    }
}
