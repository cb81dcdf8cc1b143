/*
 * Wraps one Message object given to the constructor in a public field.
 */
package com.pribevan.event;

import com.pribevan.bean.Message;

public class MessageEvent {
    public Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
