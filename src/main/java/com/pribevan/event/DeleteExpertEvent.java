/*
 * Wraps one string passed to the constructor in the public string field.
 */
package com.pribevan.event;

/**
 * 删除专家返回
 */

public class DeleteExpertEvent {

    public String string;

    public DeleteExpertEvent(String value) {
        this.string = value;
    }
}
