package com.pribevan.event;

/**
 * Posted when an image upload finished; str is the stored image's URL.
 */
public class UploadImageStringEvent {

    public String str;

    public UploadImageStringEvent(String str) {
        this.str = str;
    }
}
