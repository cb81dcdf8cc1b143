/*
 * Holds one answer's fields, all as strings, with getters and setters: the answer's id and text,
 * its question's id and text, a user's id, name, avatar and type, a weight, a creation time, and
 * the like state and count. Being Serializable lets it go into an Intent extra. Nothing here
 * parses or checks a value.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One answer to a question; good is "1" when the current user liked it.
 */
public class Answer implements Serializable {
    private String id;
    private String questionId;
    private String questionContent;
    private String uid;
    private String name;
    private String avatar;
    private String uType;
    private String userWeight;
    private String content;
    private String createTime;
    /**
     * Only the value "1" is given a meaning by the class comment; any other value is stored as it
     * comes.
     */
    private String good;
    /**
     * The count is kept as text, so changing it after a like means parsing the string and setting
     * it back.
     */
    private String goodCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The accessor keeps the field's lowercase u followed by a capital letter (getuType,
     * setuType), the same form CommentList uses.
     */
    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }
}
