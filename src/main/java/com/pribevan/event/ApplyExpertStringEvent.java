/*
 * Holds one string in a public field, assigned by the constructor.
 */
package com.pribevan.event;

/**
 * 专家申请成功
 */

public class ApplyExpertStringEvent {

    public String string;

    public ApplyExpertStringEvent(String value) {
        this.string = value;
    }
}
