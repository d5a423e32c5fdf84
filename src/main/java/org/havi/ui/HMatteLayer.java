package org.havi.ui;

/**
 * A component that can carry an HMatte.
 */
public interface HMatteLayer {
    void setMatte(HMatte m) throws HMatteException;

    HMatte getMatte();
}
