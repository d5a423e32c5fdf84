package org.havi.ui.event;

import java.util.EventListener;

/**
 * Told when the asynchronous load of an HBackgroundImage ends.
 */
public interface HBackgroundImageListener extends EventListener {
    void imageLoaded(HBackgroundImageEvent e);

    void imageLoadFailed(HBackgroundImageEvent e);
}
