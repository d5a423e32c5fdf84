package org.bluray.media;

import java.util.EventObject;

/**
 * Sent when the user operation mask table changes.
 */
public class UOMaskTableChangedEvent extends EventObject {
    public UOMaskTableChangedEvent(UOMaskTableControl source) {
        super(source);
    }
}
