package com.pribevan.event;

/**
 * Asks the Me tab to reload when it is shown next.
 */
public class UpdateMeEvent {

    public String str;

    public UpdateMeEvent(String str) {
        this.str = str;
    }
}
