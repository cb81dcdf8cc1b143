/*
 * Holds one public String set by the constructor, with a getter but no setter.
 */
package com.pribevan.bean;

public class TimeOut {
    public String timeOutType;
    
    public TimeOut(String st) {
       timeOutType=st;
    }

    public String getTimeOutType() {
        return timeOutType;
    }
}
