/*
 * Wraps one String in a public, mutable field set by the constructor.
 */
package com.pribevan.bean;

public class RyTokenEvent {
    public String string;
    
    public RyTokenEvent(String string) {
        this.string = string;
    }
}
