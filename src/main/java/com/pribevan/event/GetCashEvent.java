/*
 * Carries one string value, assigned by the constructor to a public field.
 */
package com.pribevan.event;

/**
 * 获取现金返回
 */

public class GetCashEvent {

    public String string;

    public GetCashEvent(String value) {
        this.string = value;
    }
}
