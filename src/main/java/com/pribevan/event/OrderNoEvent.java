/*
 * Carries one string value, set by the constructor in the public string field.
 */
package com.pribevan.event;

/**
 * 订单号
 */

public class OrderNoEvent {

    public String string;

    public OrderNoEvent(String value) {
        this.string = value;
    }
}
