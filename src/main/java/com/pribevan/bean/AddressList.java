/*
 * Holds one address's strings with getters and setters. It implements Serializable so it can
 * travel in an Intent extra, which needs every field to stay serializable.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One postal address (/user/address/find), passed to the edit screen as the "address" extra.
 */
public class AddressList implements Serializable {
    /**
     * Kept as a String like every field here, so an id of any form passes through unchanged;
     * gender, city and phone are not checked either.
     */
    private String id;
    private String name;
    private String gender;
    private String city;
    private String address;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
