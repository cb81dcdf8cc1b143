/*
 * Wraps a single string given at construction in the public string field.
 */
package com.pribevan.event;

/**
 * 注册成功
 */

public class RegisterSuccessEvent {
   public String string;

    public RegisterSuccessEvent(String value) {
        this.string = value;
    }
}
