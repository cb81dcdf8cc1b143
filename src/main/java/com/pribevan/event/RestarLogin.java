/*
 * Carries one int code from the constructor, held in a public field.
 */
package com.pribevan.event;

public class RestarLogin {

    public int code;

    public RestarLogin(int code) {
        this.code = code;
    }
}
