/*
 * Callback for panning events registered on a PanningControl.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PanningChangeListener extends EventListener {
    public void panningChange(PanningChangeEvent event);
}
