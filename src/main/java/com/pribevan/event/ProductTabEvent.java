/*
 * Keeps its constructor's string in a private field with no accessor.
 */
package com.pribevan.event;

/**
 * 浏览记录，消息，收藏
 */

public class ProductTabEvent {

    private String value;

    public ProductTabEvent(String value) {
        this.value = value;
    }
}
