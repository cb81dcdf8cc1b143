package com.pribevan.event;

/**
 * Asks the screen to drop the policy picture at position.
 */
public class RemovePictureEvent {

    public int position;

    public RemovePictureEvent(int position) {
        this.position = position;
    }
}
