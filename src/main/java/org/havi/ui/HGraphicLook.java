/*
 * Look that draws a visible's image content, placed by the visible's alignment inside its insets.
 * renderVisible tries the image for the requested state. When that image is null, it follows a
 * fixed table of fallback states until an image is found or the chain ends.
 */
package org.havi.ui;

import com.cl.bdj.ui.helper.HDefaultLookHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class HGraphicLook extends HDefaultLookHelper
  implements HExtendedLook
{
  /**
   * Returns false without drawing for a null image; otherwise returns what Graphics.drawImage
   * returns. Centre and justify centre the image: an area 100 wide and an image 40 wide give x =
   * insets.left + 50 - 20. Sizes are read with the visible as observer, and an image whose size is
   * not yet known reports -1.
   */
  public static boolean drawImage(Graphics graphics, Image image, HVisible visible, Insets insets)
  {
    if (image == null)
      return false;
    if (insets == null)
      insets = new Insets(0, 0, 0, 0);
    int horizontalAlignment = visible.getHorizontalAlignment();
    int verticalAlignment = visible.getVerticalAlignment();
    int areaWidth = visible.getWidth() - insets.left - insets.right;
    int areaHeight = visible.getHeight() - insets.top - insets.bottom;
    int imageWidth = image.getWidth(visible);
    int imageHeight = image.getHeight(visible);
    int x = insets.left;
    int y = insets.top;
    if ((horizontalAlignment != HVisible.HALIGN_CENTER) && (horizontalAlignment != HVisible.HALIGN_JUSTIFY))
    {
      if (horizontalAlignment == HVisible.HALIGN_LEFT)
        x += 0;
      else if (horizontalAlignment == HVisible.HALIGN_RIGHT)
        x += areaWidth - imageWidth;
    }
    else
    {
      x += areaWidth / 2 - imageWidth / 2;
    }
    if ((verticalAlignment != HVisible.VALIGN_CENTER) && (verticalAlignment != HVisible.VALIGN_JUSTIFY))
    {
      if (verticalAlignment == HVisible.VALIGN_TOP)
        y += 0;
      else if (verticalAlignment == HVisible.VALIGN_BOTTOM)
        y += areaHeight - imageHeight;
    }
    else
    {
      y += areaHeight / 2 - imageHeight / 2;
    }
    return graphics.drawImage(image, x, y, visible);
  }

  public void renderVisible(Graphics graphics, HVisible visible, int state)
  {
    // fallback state to use when a state has no graphic content
    int[] fallbackStates = new int[] { -1, 128, 129, 129, 128, 132, 130, 132 };
    Image image;
    do
    {
      image = visible.getGraphicContent(state);
      // Each state tried is drawn, but drawImage draws nothing for a null image, so only the first
      // image found appears.
      drawImage(graphics, image, visible, getInsets(visible));
      state = fallbackStates[(state - HState.FIRST_STATE)];
    }while ((image == null) && (state != -1));
  }
}
