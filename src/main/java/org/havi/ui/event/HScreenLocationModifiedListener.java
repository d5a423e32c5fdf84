package org.havi.ui.event;

import java.util.EventListener;

/**
 * Told when the on-screen location of a component (an HVideoComponent) changes.
 */
public interface HScreenLocationModifiedListener extends EventListener {
    void report(HScreenLocationModifiedEvent gce);
}
