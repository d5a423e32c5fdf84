package org.havi.ui;

import com.cl.bdj.ui.helper.HDefaultLookHelper;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Default look of text widgets: the text of the state (with HAVi content fallback) is laid out by
 * the widget's HTextLayoutManager, in the widget's font and foreground colour.
 */
public class HTextLook extends HDefaultLookHelper implements HExtendedLook
{
    public void renderVisible(Graphics g, HVisible visible, int state)
    {
        String text = getTextContent(visible, state);
        if (text == null)
            return;
        HTextLayoutManager manager = visible.getTextLayoutManager();
        if (manager == null)
            manager = new HDefaultTextLayoutManager();
        Font font = visible.getFont();
        if (font != null)
            g.setFont(font);
        if (visible.getForeground() != null)
            g.setColor(visible.getForeground());
        manager.render(text, g, visible, getInsets(visible));
    }
}
