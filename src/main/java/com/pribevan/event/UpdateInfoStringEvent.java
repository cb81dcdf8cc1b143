package com.pribevan.event;

/**
 * Posted when the profile was saved; str is the server's answer.
 */
public class UpdateInfoStringEvent {

    public String str;

    public UpdateInfoStringEvent(String str) {
        this.str = str;
    }
}
