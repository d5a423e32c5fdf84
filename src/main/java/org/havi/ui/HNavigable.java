package org.havi.ui;

import org.havi.ui.event.HFocusListener;

/**
 * A component that can take the focus, with the components the focus moves to for given keys.
 */
public interface HNavigable extends HNavigationInputPreferred {
    void setMove(int keyCode, HNavigable target);

    HNavigable getMove(int keyCode);

    void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right);

    boolean isSelected();

    void setGainFocusSound(HSound sound);

    void setLoseFocusSound(HSound sound);

    HSound getGainFocusSound();

    HSound getLoseFocusSound();

    void addHFocusListener(HFocusListener l);

    void removeHFocusListener(HFocusListener l);
}
