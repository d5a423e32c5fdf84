package org.havi.ui;

/**
 * Transparency applied to a component when it is composited.
 */
public interface HMatte {
}
