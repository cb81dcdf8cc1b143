package com.pribevan.event;

/**
 * The coupon picked for a payment; all null when the user chose none.
 */
public class SelectCouponsEvent {

    public String code;
    public String value;
    public String name;

    public SelectCouponsEvent() {
    }

    public SelectCouponsEvent(String code, String value, String name) {
        this.code = code;
        this.value = value;
        this.name = name;
    }
}
