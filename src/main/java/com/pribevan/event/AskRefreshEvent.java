/*
 * Stores the constructor's string in a private field; outside code sees only the object's type.
 */
package com.pribevan.event;

/**
 * 刷新消息
 */

public class AskRefreshEvent {

    private String value;

    public AskRefreshEvent(String value) {
        this.value = value;
    }


}
