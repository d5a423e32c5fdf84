/*
 * Graphics configuration tied to a device that holds its own template. Its helpers convert between
 * component pixel bounds and normalised screen rectangles. Fonts are listed from the local
 * graphics environment, and compatible images are returned unchanged. The punch-through colour
 * queries return null.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;

public class HGraphicsConfiguration extends HScreenConfiguration
{
  private HGraphicsDevice m_associatedDevice;
  private HGraphicsConfigTemplate m_template = new HGraphicsConfigTemplate();

  protected HGraphicsConfiguration()
  {
    setHScreenConfiguration(this.m_template);
  }

  protected HGraphicsConfiguration(HGraphicsDevice device, HGraphicsConfigTemplate template)
  {
    // Runs the default constructor first, which installs a fresh template. A non-null template
    // then replaces it with a clone, while the original is passed to setHScreenConfiguration; a
    // null template keeps the default.
    this();
    this.m_associatedDevice = device;
    if (template != null)
    {
      this.m_template = ((HGraphicsConfigTemplate)template.clone());
      setHScreenConfiguration(template);
    }
  }

  public void dispose(Color color)
  {
  }

  public Font[] getAllFonts()
  {
    // One plain Font of size 1 for each family name in the local graphics environment, in the same
    // order.
    String[] familyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    Font[] fonts = new Font[familyNames.length];
    for (int i = 0; i < familyNames.length; i++)
      fonts[i] = new Font(familyNames[i], Font.PLAIN, 1);
    return fonts;
  }

  public Image getCompatibleImage(Image image, HImageHints hints)
  {
    // Hints are ignored and the same image object is returned.
    return image;
  }

  public HScreenRectangle getComponentHScreenRectangle(Component component)
  {
    // Position is normalised to the screen and then offset by the normalised display position. On
    // a 1920x1080 screen, x = 960 gives 0.5 and width 480 gives 0.25.
    Rectangle bounds = component.getBounds();
    int[] screenSize = BDJPlaneControlHelper.getScreenSize();
    Rectangle displayPosition = BDJPlaneControlHelper.getCurrentDisplayPosition(1);
    float[] position = new float[2];
    position[0] = ((float) bounds.x / screenSize[0]);
    position[1] = ((float) bounds.y / screenSize[1]);
    position[0] += (float) displayPosition.x / screenSize[0];
    position[1] += (float) displayPosition.y / screenSize[1];
    return new HScreenRectangle(position[0], position[1], (float) bounds.width / screenSize[0], (float) bounds.height / screenSize[1]);
  }

  public HGraphicsConfigTemplate getConfigTemplate()
  {
    // Returns a clone of the stored template, not the stored object.
    return (HGraphicsConfigTemplate)this.m_template.clone();
  }

  public HGraphicsDevice getDevice()
  {
    return this.m_associatedDevice;
  }

  public Rectangle getPixelCoordinatesHScreenRectangle(HScreenRectangle rectangle, Container container)
  {
    // Each normalised value is scaled by the container's size and truncated: x 0.5 in a container
    // 1280 wide gives 640.
    return new Rectangle((int)(rectangle.x * container.getWidth()), (int)(rectangle.y * container.getHeight()), (int)(rectangle.width * container.getWidth()), (int)(rectangle.height * container.getHeight()));
  }

  public Color getPunchThroughToBackgroundColor(Color color, int percentage)
  {
    // All four punch-through variants return null.
    return null;
  }

  public Color getPunchThroughToBackgroundColor(Color color, int percentage, HVideoDevice device)
  {
    return null;
  }

  public Color getPunchThroughToBackgroundColor(int percentage)
  {
    return null;
  }

  public Color getPunchThroughToBackgroundColor(int percentage, HVideoDevice device)
  {
    return null;
  }
}
