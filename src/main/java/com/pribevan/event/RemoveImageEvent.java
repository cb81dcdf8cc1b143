package com.pribevan.event;

/**
 * Asks the question screen to drop the image at position.
 */
public class RemoveImageEvent {

    private int position;

    public RemoveImageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
