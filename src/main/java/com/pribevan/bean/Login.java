/*
 * Holds the access token and its lifetime, both as strings and not checked here.
 */
package com.pribevan.bean;

/**
 * Token of /oauth/authorize1; expiresIn is in milliseconds.
 */
public class Login {
    private String accessToken;
    /**
     * A lifetime of "7200000" milliseconds is two hours; parse it as a long before adding it to
     * System.currentTimeMillis().
     */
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
