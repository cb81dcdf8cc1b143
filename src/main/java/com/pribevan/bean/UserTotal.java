/*
 * Holds a uid and five amount-related fields, all as text with plain getters and setters. Only
 * wait and service carry descriptions; finish, frost and thismonth have none. Nothing validates or
 * converts these values, so callers must parse amounts themselves and handle null, which every
 * field starts as.
 */
package com.pribevan.bean;

public class UserTotal {
    /**
     * uid
     */
    private String uid;
    private String finish;
    /**
     * 待接收总钱数
     */
    private String wait;
    private String frost;
    /**
     * 累计获得总钱数
     */
    private String service;
    private String thismonth;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getFrost() {
        return frost;
    }

    public void setFrost(String frost) {
        this.frost = frost;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getThismonth() {
        return thismonth;
    }

    public void setThismonth(String thismonth) {
        this.thismonth = thismonth;
    }
}
