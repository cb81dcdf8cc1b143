/*
 * Wraps one string value given at construction in the public string field.
 */
package com.pribevan.event;

/**
 * 提交答案成功
 */

public class PostAnswerEvent {

    public String string;

    public PostAnswerEvent(String value) {
        this.string = value;
    }
}
