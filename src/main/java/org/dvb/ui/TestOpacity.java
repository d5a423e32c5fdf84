package org.dvb.ui;

/**
 * Implemented by components that can tell whether they paint every pixel of their area opaquely.
 */
public interface TestOpacity {
    boolean isOpaque();
}
