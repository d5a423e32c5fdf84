package org.havi.ui.event;

import java.util.EventListener;

/**
 * Told when the configuration of an HScreenDevice changes.
 */
public interface HScreenConfigurationListener extends EventListener {
    void report(HScreenConfigurationEvent evt);
}
