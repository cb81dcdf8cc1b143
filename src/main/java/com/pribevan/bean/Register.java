/*
 * Plain data holder with a getter and setter for each field; expiresIn stays a string, so callers
 * must parse it before doing any time arithmetic.
 */
package com.pribevan.bean;

/**
 * Token of /oauth/register; expiresIn is in milliseconds.
 */
public class Register {
    private String accessToken;
    private String expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
