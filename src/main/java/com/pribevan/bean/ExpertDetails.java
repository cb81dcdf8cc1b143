/*
 * Holds everything an expert's page shows: profile text fields, the latest comment, a list of the
 * expert's products and a list of questions. Scalar fields are strings stored and returned
 * unchanged. The two lists and the comment are objects of other bean classes that this one only
 * holds references to. Any part the payload lacks stays null, so a screen must check comment,
 * expProduct and problems before using them.
 */
package com.pribevan.bean;

import java.util.List;

/**
 * An expert's page (/user/{uid}); comment is the latest comment and may be null.
 */
public class ExpertDetails {
    private String uid;
    private String uname;
    private String avatar;
    private String age;
    private String gender;
    private String city;
    private String sign;
    private String label;
    /**
     * Score is text; parse it before any numeric use, and expect null when the payload omits it.
     */
    private String score;
    private String userWeight;
    /**
     * The accessors for this field are spelled getuType and setuType, with a lower-case u after
     * get and set.
     */
    private String uType;
    private String line;
    private String isMyExp;
    private String client;
    private String nice;
    private String expordered;
    private String createTime;
    private CommentList comment;
    /**
     * The setter keeps the list reference it is given, not a copy, so changes made to the list
     * returned by the getter also change this object.
     */
    private List<ExpertProduct> expProduct;
    /**
     * Holds Question objects, the same type used in the question lists, so code that draws a
     * question row can be reused for these entries.
     */
    private List<Question> problems;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getIsMyExp() {
        return isMyExp;
    }

    public void setIsMyExp(String isMyExp) {
        this.isMyExp = isMyExp;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getNice() {
        return nice;
    }

    public void setNice(String nice) {
        this.nice = nice;
    }

    public String getExpordered() {
        return expordered;
    }

    public void setExpordered(String expordered) {
        this.expordered = expordered;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public CommentList getComment() {
        return comment;
    }

    public void setComment(CommentList comment) {
        this.comment = comment;
    }

    public List<ExpertProduct> getExpProduct() {
        return expProduct;
    }

    public void setExpProduct(List<ExpertProduct> expProduct) {
        this.expProduct = expProduct;
    }

    public List<Question> getProblems() {
        return problems;
    }

    public void setProblems(List<Question> problems) {
        this.problems = problems;
    }
}
