package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Draws an HVisible and reports the sizes it needs.
 */
public interface HLook extends Cloneable {
    void showLook(Graphics g, HVisible visible, int state);

    Dimension getMinimumSize(HVisible hvisible);

    Dimension getPreferredSize(HVisible hvisible);

    Dimension getMaximumSize(HVisible hvisible);

    boolean isOpaque(HVisible visible);

    Insets getInsets(HVisible visible);
}
