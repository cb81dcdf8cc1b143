/*
 * Holds one comment's strings with getters and setters: a user's id, name, avatar, weight and
 * type, the comment text and its creation time. Nothing is parsed or checked.
 */
package com.pribevan.bean;

/**
 * One comment on an expert (/user/comment/find, ExpertDetails.comment).
 */
public class CommentList {
    /**
     * The name field here is uname, whereas Answer calls it name; copying between the two classes
     * has to map it by hand.
     */
    private String uid;
    private String uname;
    private String avatar;
    private String comment;
    private String createTime;
    private String userWeight;
    private String uType;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * The accessor keeps the field's lowercase u followed by a capital letter, the same getuType
     * form Answer uses.
     */
    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }
}
