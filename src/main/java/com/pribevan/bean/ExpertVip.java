/*
 * Groups one reply into an account string, a UserTotal, a list of Product and a userinfo object.
 * fastjson binds each through its @JSONField name, and the accessors only store and return
 * references.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpertVip {
    @JSONField(name = "account")
    private String account;
    @JSONField(name = "userTotal")
    private UserTotal userTotal;
    @JSONField(name = "productList")
    private List<Product> productList;
    @JSONField(name = "userinfo")
    private userinfo userinfo;
    private String shareUrl;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public UserTotal getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(UserTotal userTotal) {
        this.userTotal = userTotal;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
