package org.havi.ui;

/**
 * An actionable component with an on / off state.
 */
public interface HSwitchable extends HActionable {
    boolean getSwitchableState();

    void setSwitchableState(boolean state);

    void setUnsetActionSound(HSound sound);

    HSound getUnsetActionSound();
}
