/*
 * Carries a single string value, assigned by the constructor to the public string field.
 */
package com.pribevan.event;

public class NetworkBusyEvent {

    public String string;

    public NetworkBusyEvent(String value) {
        this.string = value;
    }
}
