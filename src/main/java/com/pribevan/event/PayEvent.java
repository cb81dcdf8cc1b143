/*
 * Carries a success flag the constructor sets to false; callers may change the public field.
 */
package com.pribevan.event;

/**
 * 微信支付完成或者取消
 */

public class PayEvent {

    public boolean success;

    public PayEvent() {
        this.success = false;
    }

}
