/*
 * Carries one string value, assigned by the constructor to the public string field.
 */
package com.pribevan.event;

public class ServerBusyEvent {
    public String string;

    public ServerBusyEvent(String value) {
        this.string = value;
    }
}
