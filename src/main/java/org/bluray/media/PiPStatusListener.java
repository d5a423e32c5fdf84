/*
 * Told when the picture-in-picture display is switched on or off.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PiPStatusListener extends EventListener {
    public void piPStatusChange(PiPStatusEvent event);
}
