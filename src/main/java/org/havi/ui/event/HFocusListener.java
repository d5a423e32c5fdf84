package org.havi.ui.event;

import java.awt.event.FocusListener;

/**
 * Receives the HFocusEvents of an HNavigable component.
 */
public interface HFocusListener extends FocusListener {
}
