/*
 * Carries a single string value in the public field named string.
 */
package com.pribevan.event;

public class HaveNewResponseEvent {

    public String string;

    public HaveNewResponseEvent(String value) {
        this.string = value;
    }
}
