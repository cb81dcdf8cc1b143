package com.pribevan.event;

/**
 * Asks the screen to pick a photo for the image slot at position.
 */
public class PhotoEvent {

    public int position;

    public PhotoEvent(int position) {
        this.position = position;
    }
}
