/*
 * Holds a single string value, assigned by the constructor to a public field.
 */
package com.pribevan.event;

/**
 * 产品收藏
 */

public class CollectProductEvent {

    public String string;

    public CollectProductEvent(String value) {
        this.string = value;
    }
}
