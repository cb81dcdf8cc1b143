/*
 * Wraps one string in the public string field, set at construction.
 */
package com.pribevan.event;

/**
 * 获取现金返回
 */

public class GetCashSuccessEvent {

    public String string;

    public GetCashSuccessEvent(String value) {
        this.string = value;
    }
}
