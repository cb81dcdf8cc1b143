/*
 * Holds one string set by its constructor; no method here reads it.
 */
package com.pribevan.bean;

public class PayZeroEvent {
    private String s;

    public PayZeroEvent(String s) {
        this.s = s;
    }
}
