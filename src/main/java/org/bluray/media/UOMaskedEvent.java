package org.bluray.media;

import java.util.EventObject;

/**
 * Sent when a user operation was refused because the mask table masks it.
 */
public class UOMaskedEvent extends EventObject {
    private int position;

    public UOMaskedEvent(UOMaskTableControl source, int position) {
        super(source);
        this.position = position;
    }

    /**
     * The index of the masked operation in the table of UOMaskTableControl.getMaskedUOTable().
     */
    public int getUOMaskPosition() {
        return position;
    }
}
