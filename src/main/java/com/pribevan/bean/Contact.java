/*
 * Holds one insured person's identity and contact details as plain strings, each with a getter and
 * setter that store and return the value unchanged, with no checks. Because it implements
 * Serializable, the whole object can be put into an Intent extra and read back on the edit screen.
 * Any field the payload lacks stays null.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One insured person (/user/find/contacts), passed to the edit screen as the "contact" extra.
 */
public class Contact implements Serializable {
    /**
     * Record id of this contact, kept as text, unlike the owning user's id in uid.
     */
    private String id;
    private String uid;
    private String realname;
    private String identityCard;
    private String phone;
    private String email;
    private String passport;
    private String gender;
    /**
     * Age is text, so a caller doing arithmetic must parse it and handle null or non-numeric
     * values itself.
     */
    private String age;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
