/*
 * Wraps one string passed at construction in the public str field.
 */
package com.pribevan.event;

public class InvitePersionNumEvent {
    public String str;

    public InvitePersionNumEvent(String value) {
        this.str = value;
    }
}
