/*
 * Carries one string value, stored in the public field named s.
 */
package com.pribevan.event;

/**
 * 获取验证码成功
 */

public class RegisterCodeEvent {
   public String s;

    public RegisterCodeEvent(String value) {
        this.s = value;
    }
}
