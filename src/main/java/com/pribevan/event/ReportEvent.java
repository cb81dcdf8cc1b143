/*
 * Stores the constructor's string in a private field that only the constructor touches.
 */
package com.pribevan.event;

/**
 *举报成功
 */

public class ReportEvent {


    private String value;

    public ReportEvent(String value){
        this.value = value;
    }
}
