/*
 * Holds a single string value in a public field, set at construction.
 */
package com.pribevan.event;

public class TagEvent {

    public String string;

    public TagEvent(String value) {
        this.string = value;
    }
}
