package com.pribevan.bean;

/**
 * Result of redeeming an invite key (/user/add/spread): the inviter's name and the coupon given.
 */
public class Spread {
    private String uname;
    private Coupon coupon;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
