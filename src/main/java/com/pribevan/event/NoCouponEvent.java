/*
 * Wraps one string given at construction, exposed as the public str field.
 */
package com.pribevan.event;

/**
 * 未获得优惠卷事件
 */

public class NoCouponEvent {
    public String str;

    public NoCouponEvent(String value) {
        this.str = value;
    }
}
