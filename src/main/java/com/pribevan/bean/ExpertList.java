/*
 * Holds one row of the expert or client list as plain strings that are set and read back
 * unchanged, with no parsing in the class. label packs several tags into one string, which callers
 * must split themselves.
 */
package com.pribevan.bean;

/**
 * One row of the expert and client lists (/user/getExp/list, /user/get/opposite); label is comma-
 * separated.
 */
public class ExpertList {
    private String uid;
    private String uname;
    private String avatar;
    private String age;
    private String gender;
    private String city;
    private String sign;
    /**
     * Splitting "a,b" on "," gives ["a", "b"]; splitting an empty string gives one empty element,
     * not zero, so an empty label needs its own check.
     */
    private String label;
    private String images;
    /**
     * Weight is text, like age; a caller that sorts by it must parse it, because string order
     * would put "10" before "9".
     */
    private String userWeight;
    private String remark;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
