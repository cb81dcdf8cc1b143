/*
 * Carries a single string value in the public field named string.
 */
package com.pribevan.event;

/**
 * 获取验证码成功
 */

public class CheckPasswordEvent {

    public String string;

    public CheckPasswordEvent(String value) {
        this.string = value;
    }
}
