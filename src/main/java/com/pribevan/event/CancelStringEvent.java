/*
 * Keeps the constructor's string in a private field; callers learn only the event type.
 */
package com.pribevan.event;

public class CancelStringEvent {

    private String value;

    public CancelStringEvent(String value){
        this.value = value;
    }
}
