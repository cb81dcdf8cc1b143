/*
 * Wraps a single string passed in, exposed through the public str field.
 */
package com.pribevan.event;

public class SendPolicyEmailEvent {
    public String str;

    public SendPolicyEmailEvent(String value) {
        this.str = value;
    }

}
