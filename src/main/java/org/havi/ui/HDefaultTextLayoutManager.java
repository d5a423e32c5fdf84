/*
 * Sizes and draws multi-line text for an HVisible, splitting the text on newline characters. The
 * preferred size is the largest text block over all interaction states, and the minimum and
 * maximum sizes equal it. render() draws one text line by line with the visible's font and
 * foreground colour. It places each line by the visible's horizontal and vertical alignment within
 * the insets.
 */
package org.havi.ui;

import com.cl.bdj.util.StringUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class HDefaultTextLayoutManager
  implements HTextLayoutManager
{
  public Dimension getMaximumSize(HVisible visible)
  {
    return getPreferredSize(visible);
  }

  public Dimension getMinimumSize(HVisible visible)
  {
    return getPreferredSize(visible);
  }

  /**
   * Takes the widest line and the tallest block over all states. For example, "ab\ncdef" with font
   * height 15 gives height 30 and the width of "cdef". Insets are not added, and if every state
   * has null or empty text the result is 0 by 0.
   */
  public Dimension getPreferredSize(HVisible visible)
  {
    Dimension dimension = new Dimension(0, 0);
    // check the text content of every interaction state
    for (int state = HState.FIRST_STATE; state <= HState.LAST_STATE; state++)
    {
      String text = visible.getTextContent(state);
      if ((text == null) || (text.equals("")))
        continue;
      String[] lines = StringUtil.split(text, '\n');
      // A graphics context is fetched for each non-empty state only to read font metrics, then
      // disposed at once.
      Graphics graphics = visible.getGraphics();
      FontMetrics fontMetrics = graphics.getFontMetrics(visible.getFont());
      graphics.dispose();
      int lineHeight = fontMetrics.getHeight();
      int textHeight = lines.length * lineHeight;
      if (textHeight > dimension.height)
        dimension.height = textHeight;
      for (int line = 0; line < lines.length; line++)
      {
        int lineWidth = fontMetrics.stringWidth(lines[line]);
        if (lineWidth > dimension.width)
          dimension.width = lineWidth;
      }
    }
    return dimension;
  }

  public void render(String text, Graphics graphics, HVisible visible, Insets insets)
  {
    if (text == null)
      return;
    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;
    if (insets != null)
    {
      left = insets.left;
      right = insets.right;
      top = insets.top;
      bottom = insets.bottom;
    }
    String[] lines = StringUtil.split(text, '\n');
    graphics.setFont(visible.getFont());
    FontMetrics fontMetrics = graphics.getFontMetrics();
    int x = 0;
    int y = 0;
    int ascent = fontMetrics.getAscent();
    // Math.abs keeps the line height right even if the descent is reported as negative.
    int descent = Math.abs(fontMetrics.getDescent());
    int leading = fontMetrics.getLeading();
    // Ascent plus descent plus leading is what FontMetrics.getHeight() gives, so drawing and
    // sizing use the same line height.
    int lineHeight = ascent + descent + leading;
    int textHeight = lines.length * lineHeight;
    graphics.setColor(visible.getForeground());
    for (int line = 0; line < lines.length; line++)
    {
      int lineWidth = fontMetrics.stringWidth(lines[line]);
      int horizontalAlignment = visible.getHorizontalAlignment();
      // Centre and justify are handled alike. For example, width 200, insets 10 and 10 and line
      // width 80 give x = 10 + (200 - 20 - 80) / 2 = 60.
      if ((horizontalAlignment != HVisible.HALIGN_CENTER) && (horizontalAlignment != HVisible.HALIGN_JUSTIFY))
      {
        if (horizontalAlignment == HVisible.HALIGN_LEFT)
          x = left;
        else if (horizontalAlignment == HVisible.HALIGN_RIGHT)
          x = visible.getWidth() - lineWidth - right;
      }
      else
      {
        x = left + (visible.getWidth() - left - right - lineWidth) / 2;
      }
      int verticalAlignment = visible.getVerticalAlignment();
      // y is a baseline, so each case adds the ascent. Top alignment puts line n at top + ascent +
      // n * lineHeight; bottom alignment makes the block end at the height minus the bottom inset.
      if ((verticalAlignment != HVisible.VALIGN_CENTER) && (verticalAlignment != HVisible.VALIGN_JUSTIFY))
      {
        if (verticalAlignment == HVisible.VALIGN_TOP)
          y = top + ascent + line * lineHeight;
        else if (verticalAlignment == HVisible.VALIGN_BOTTOM)
          y = visible.getHeight() - bottom - textHeight + ascent + line * lineHeight;
      }
      else
      {
        // Centres the whole block. Height 100, no insets and two lines of 20 give a block of 40,
        // so the first baseline is at 30 + ascent.
        y = top + (visible.getHeight() - top - bottom - textHeight) / 2 + ascent + line * lineHeight;
      }
      graphics.drawString(lines[line], x, y);
    }
  }
}
