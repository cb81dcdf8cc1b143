/*
 * Holds two Strings, avatar and userWeight, with plain getters and setters. Both start as null,
 * and nothing validates them.
 */
package com.pribevan.bean;

public class userinfo {
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * 用户类别
     */
    private String userWeight;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }
}
