/*
 * Carries one string value in the public field s, set by the constructor.
 */
package com.pribevan.event;

/**
 * 删除保单事件
 */

public class RemovePolicyEvent {

    public String s;

    public RemovePolicyEvent(String value) {
        this.s = value;
    }
}
