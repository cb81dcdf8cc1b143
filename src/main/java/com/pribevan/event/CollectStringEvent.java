/*
 * Keeps its constructor's string in a private field with no getter.
 */
package com.pribevan.event;

/**
 * 收藏请求
 */

public class CollectStringEvent {

    private String value;

    public CollectStringEvent(String value) {
        this.value = value;
    }
}
