/*
 * Mutable holder for one user's id, display name and avatar. Each field is a string with a plain
 * getter and setter and reads back as null until it is set.
 */
package com.pribevan.bean;

/**
 * Name and avatar of an IM user (/user/getname).
 */
public class RyUserInfo {
    private String uid;
    private String uname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
