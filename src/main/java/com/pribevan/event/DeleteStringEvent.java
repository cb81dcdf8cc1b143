/*
 * Carries a single string value, stored as given in a public field.
 */
package com.pribevan.event;

/**
 * 删除请求
 */

public class DeleteStringEvent {

    public String string;

    public DeleteStringEvent(String value) {
        this.string = value;
    }
}
