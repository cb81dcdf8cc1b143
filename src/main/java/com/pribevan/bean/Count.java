/*
 * Carries three totals of the index payload as strings, set and read back unchanged; nothing here
 * parses them, so a missing total stays null and a numeric use needs Integer.parseInt first.
 */
package com.pribevan.bean;

/**
 * Totals of the index payload.
 */
public class Count {
    private String insured;
    private String order;
    private String user;

    public String getInsured() {
        return insured;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
