/*
 * Holds one comment on a product: the author's name and avatar, the comment text, its time and a
 * score, all as strings set and read back unchanged. A caller must parse the score and time before
 * numeric use or formatting.
 */
package com.pribevan.bean;

/**
 * One product comment (/product/comment/list).
 */
public class ProductComment {
    private String uname;
    private String avatar;
    private String content;
    private String createTime;
    /**
     * The score is text; parse it, for example "4" gives 4, before using it to fill a rating
     * widget.
     */
    private String productScore;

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

    public String getProductScore() {
        return productScore;
    }

    public void setProductScore(String productScore) {
        this.productScore = productScore;
    }
}
