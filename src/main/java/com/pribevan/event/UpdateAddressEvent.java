package com.pribevan.event;

/**
 * Posted when an address was saved; str is the server's answer.
 */
public class UpdateAddressEvent {

    public String str;

    public UpdateAddressEvent(String str) {
        this.str = str;
    }
}
