package org.havi.ui;

import org.havi.ui.event.HFocusEvent;

/**
 * A component that takes focus events and the navigation keys that move the focus from it.
 */
public interface HNavigationInputPreferred {
    /**
     * @return the key codes that move the focus from this component, or null if none
     */
    int[] getNavigationKeys();

    void processHFocusEvent(HFocusEvent evt);
}
