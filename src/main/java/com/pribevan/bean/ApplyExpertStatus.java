package com.pribevan.bean;

/**
 * Expert application state (/expert/chack2): type "0" may apply, "1" pending; user holds the
 * identity already given.
 */
public class ApplyExpertStatus {
    private String type;
    private ExpertUser user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ExpertUser getUser() {
        return user;
    }

    public void setUser(ExpertUser user) {
        this.user = user;
    }
}
