/*
 * Describes one question as it appears in lists and on expert pages: its author, text, images,
 * counters, flags and the answer shown with it. It is Serializable so it can be passed whole
 * between screens. Because of that, any Answer stored in it must also be serializable, or writing
 * the object will throw NotSerializableException. Counters and flags are strings, so callers parse
 * or compare them as text.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One question; collect, forbidden and isMy are "0"/"1" flags, answer is the answer shown with it.
 */
public class Question implements Serializable {
    private String id;
    private String uid;
    private String name;
    private String avatar;
    private String uType;
    private String userWeight;
    private String content;
    private String images;
    private String createTime;
    /**
     * The three counts are text; to add one, parse, increment and convert back, so "4" becomes 5
     * and is stored as "5".
     */
    private String replyCount;
    private String goodCount;
    private String good;
    /**
     * The flag is text, so test it with "1".equals(getCollect()); this also returns false when the
     * value is null, where == would compare references.
     */
    private String collect;
    private String collectCount;
    private String forbidden;
    private String isMy;
    private String mode;
    /**
     * May be null when no answer is shown with the question; check it before reading it.
     */
    private Answer answer;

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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getForbidden() {
        return forbidden;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public String getIsMy() {
        return isMy;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
