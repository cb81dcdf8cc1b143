/*
 * Carries one string value, stored as given in the public string field.
 */
package com.pribevan.event;

public class LoginFailedEvent {

    public String string;

    public LoginFailedEvent(String value) {
        this.string = value;
    }
}
