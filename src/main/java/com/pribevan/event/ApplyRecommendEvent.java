/*
 * Carries one string value, stored as given in the public string field.
 */
package com.pribevan.event;

/**
 * 邀请好友点击领取优惠卷
 */

public class ApplyRecommendEvent {

    public String string;

    public ApplyRecommendEvent(String value) {
        this.string = value;
    }
}
