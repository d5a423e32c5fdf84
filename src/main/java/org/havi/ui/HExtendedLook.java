package org.havi.ui;

import java.awt.Graphics;

/**
 * A look whose showLook is split in three steps: background, content, borders.
 */
public interface HExtendedLook extends HLook {
    void fillBackground(Graphics g, HVisible visible, int state);

    void renderBorders(Graphics g, HVisible visible, int state);

    void renderVisible(Graphics g, HVisible visible, int state);
}
