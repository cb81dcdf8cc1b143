/*
 * Carries one string value, stored in the public string field by the constructor.
 */
package com.pribevan.event;

/**
 * 取消收藏产品返回
 */

public class CancelCollectProductEvent {

    public String string;

    public CancelCollectProductEvent(String value) {
        this.string = value;
    }
}
