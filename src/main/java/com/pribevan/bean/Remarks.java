package com.pribevan.bean;

/**
 * Posted when /user/update/remark succeeds; str is the server's answer.
 */
public class Remarks {

    public String str;

    public Remarks(String value) {
        this.str = value;
    }
}
