/*
 * Holds one string, assigned by the constructor to the public string field.
 */
package com.pribevan.event;

/**
 * 取消订单成功
 */

public class CancleOrderEvent {

    public String string;

    public CancleOrderEvent(String value) {
        this.string = value;
    }
}
