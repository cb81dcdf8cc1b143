/*
 * Holds two String values, what and test, whose JSON keys the fastjson annotations fix to those
 * same names. Both fields are public, so they can be set directly as well as through the setters.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemMessage {

    @JSONField(name = "what")
    public String what;
    @JSONField(name = "test")
    public String test;

    @Override
    public String toString() {
        return "SystemMessage{" +
                "what='" + what + '\'' +
                ", test='" + test + '\'' +
                '}';
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }
}
