package org.havi.ui;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * Lays out and draws the text content of an HVisible.
 */
public interface HTextLayoutManager {
    void render(String markedUpString, Graphics g, HVisible v, Insets insets);
}
