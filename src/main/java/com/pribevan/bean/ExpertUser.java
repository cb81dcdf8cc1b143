/*
 * Holds the user's own editable profile: display fields such as name, avatar, sign, label and
 * city, plus identity fields such as real name, ID card, passport, phone and email. Every field is
 * a string that is stored and returned unchanged; no field is validated here, so checks on the
 * format of phone, email or ID card must be done by the caller before saving.
 */
package com.pribevan.bean;

/**
 * The user's own editable profile (/user/info); label is comma-separated.
 */
public class ExpertUser {
    private String uname;
    private String avatar;
    private String sign;
    /**
     * A value of "a,b" splits on "," into two tags. An empty string still splits into one empty
     * element, so code building tag views must skip blank entries.
     */
    private String label;
    private String city;
    private String gender;
    private String age;
    private String email;
    private String passport;
    private String phone;
    private String identityCard;
    private String realname;
    /**
     * The accessors are spelled getuType and setuType, which matches the other beans that carry
     * this field.
     */
    private String uType;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }
}
