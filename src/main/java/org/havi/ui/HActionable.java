package org.havi.ui;

import org.havi.ui.event.HActionListener;

/**
 * A navigable component that the user can action, with its listeners, command and sound.
 */
public interface HActionable extends HNavigable, HActionInputPreferred {
    void addHActionListener(HActionListener l);

    void removeHActionListener(HActionListener l);

    void setActionCommand(String command);

    void setActionSound(HSound sound);

    HSound getActionSound();
}
