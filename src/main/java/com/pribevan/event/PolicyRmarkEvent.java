/*
 * Keeps the constructor's string in a private field that no member exposes.
 */
package com.pribevan.event;

/**
 *
 * 发债投保备注事件
 */

public class PolicyRmarkEvent {

    private String value;

    public PolicyRmarkEvent(String value) {
        this.value = value;
    }


}
