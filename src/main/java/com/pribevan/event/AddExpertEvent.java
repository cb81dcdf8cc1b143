/*
 * Carries one string, set at construction and readable through the public str field.
 */
package com.pribevan.event;

public class AddExpertEvent {
    public String str;

    public AddExpertEvent(String value) {
        this.str = value;
    }
}
