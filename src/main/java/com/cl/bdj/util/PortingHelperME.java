package com.cl.bdj.util;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.GraphicsPlaneImp;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.main.Graphics2DWrapper;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.ThreadControl;

/**
 * To manage the porting work. This class can only be used inside BDJ Miniddle
 * Ware.
 * */
class PortingHelperME extends PortingHelper {
  
  /**
   * manual instance construct
   * */
  public static PortingHelperME s_instance = new PortingHelperME();

  /**
   * For create buffered image for bdj plane
   * 
   * @param w width
   * @param h height
   * @return created BufferedImage, maybe null
   */
  public BufferedImage createBufferedImage(final int w, final int h) {
    // The image is compatible with the default configuration of the default screen device, with
    // an alpha channel (an opaque screen's own format has none).
    final BufferedImage image =
      GraphicsEnvironment
          .getLocalGraphicsEnvironment()
          .getDefaultScreenDevice()
          .getDefaultConfiguration()
          .createCompatibleImage(w, h, Transparency.TRANSLUCENT);
    // A null result is logged with a stack trace and still returned to the caller. Dirty-rectangle
    // tracking is enabled only on a real image.
    if (null == image) {
      BDJTrace.error("createCompatibleImage() returned null");
      new Exception().printStackTrace();
    }
    if (image != null) {
      GraphicsPlaneImp.enableDirtyRectangles(image);
    }
    return image;
  }

  /**
   * Draw string with markup.
   * 
   * @param g Graphics context
   * @param s String to be drawn
   * @param x x coordinate
   * @param y y coordinate
   * @param width width
   * @param ai Array of integer numbers
   * @param abyte0 Array of byte numbers
   */
  public void drawStringWithMarkup(final Graphics g, final String s,
      final int x, final int y, final int width, final int[] ai, final byte[] abyte0) {
    // Entering the middleware must be paired with the leave call in the finally block, so every
    // path pairs them, including the fallback drawString.
    BDJSecurityManager.getInstance().enterMiddleWare();

    Class stringClass = String.class;
    Class intClass = Integer.TYPE;
    Class intclassArr = int[].class;
    Class byteclassArr = byte[].class;

    try {

      Object graphics = null;
      if (g instanceof Graphics2DWrapper) {
        // Graphics2DWrapper keeps the underlying graphics in the private field m_graphics. That
        // object is unwrapped so the reflective call targets it rather than the wrapper.
        Field f = Graphics2DWrapper.class.getDeclaredField("m_graphics");
        f.setAccessible(true);
        graphics = f.get(g);
      } else {
        graphics = g;
      }

      // QtGraphics is looked up by name. If the class or the six-argument method is missing, the
      // catch below draws plain text, and width, ai and abyte0 are ignored.
      Class qtGraphics = Class.forName("java.awt.QtGraphics");
      Method m =
          qtGraphics.getDeclaredMethod("drawStringWithMarkup", new Class[] {
              stringClass, intClass, intClass, intClass, intclassArr,
              byteclassArr });
      Object[] args = new Object[] { s, new Integer(x), new Integer(y),
          new Integer(width), ai, abyte0 };
      m.setAccessible(true);
      m.invoke(graphics, args);
    } catch (Throwable e) {
      // Throwable also covers exceptions thrown inside the invoked method, so plain text may be
      // drawn after that call has already failed.
      g.drawString(s, x, y);
    } finally {
      BDJSecurityManager.getInstance().leaveMiddleWare();
    }
  }

  /**
   * Get image from default graphic device.
   * @return Buffered image
   */
  public BufferedImage getImageFromDefaultGraphicDevice() {
    GraphicsDevice device =
    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    GraphicsConfiguration configuration = device.getDefaultConfiguration();

    BufferedImage image = null;
    try {
      Class qtGraphicsConfiguration =
          Class.forName("java.awt.QtGraphicsConfiguration");
      Method m =
          qtGraphicsConfiguration.getDeclaredMethod(
              "getImageFromDefaultGraphicDevice",
              new Class[]{});
      m.setAccessible(true);
      // The method is invoked on the default configuration. If that object is not a
      // QtGraphicsConfiguration, invoke throws, and the result stays null.
      image = (BufferedImage) m.invoke(configuration, new Object[]{});
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (image == null) {
      BDJTrace.error("createCompatibleImage() returned null");
      new Exception().printStackTrace();
      // Without the host JVM's plane image, a plain ARGB image of the initial HAVi size stands in.
      int[] size = AppsDatabaseHelper.getInitHAVIResolution();
      image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
    }

    if (image != null) {
      GraphicsPlaneImp.enableDirtyRectangles(image);
    }
    return image;
  }

  /**
   * map a font from logical name to an installed font name
   * @param fileName logical font name, stored in lower case
   * @param mappedName installed font name
   */
  public void mapFontName(String fileName, String mappedName) {
    BDJSecurityManager.getInstance().enterMiddleWare();
    try {
      Class qtFontMetricsCLS = Class.forName("java.awt.QtFontMetrics");

      Field fontNameMap = qtFontMetricsCLS.getDeclaredField("fontNameMap");
      fontNameMap.setAccessible(true);

      // fontNameMap is read as a static field, so get is called with a null target.
      Object map = fontNameMap.get(null);
      Class fontNameMapCLS = map.getClass();

      // getDeclaredMethod only finds a put declared by the map's exact runtime class, not one it
      // inherits.
      Method put = fontNameMapCLS.getDeclaredMethod("put",
          new Class[] {Object.class, Object.class });
      // The key is lower-cased, so lookups in this map must use lower-case names.
      put.invoke(map, new Object[]{fileName.toLowerCase(), mappedName });

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } finally {
      BDJSecurityManager.getInstance().leaveMiddleWare();
    }

  }

  /**
   * Resume Thread
   * 
   * @param currentThread Thread to be resumed
   */
  public void resumeThread(final Thread currentThread) {
    // doPrivileged runs the ThreadControl call with this class's permissions rather than the
    // caller's.
    AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        ThreadControl.resume(currentThread);
        return null;
      }
    });
  }

  public void setDefaultTitleFontName(String fontName) {
    // This points the logical name "sansserif" at the given font.
    mapFontName("sansserif", fontName);
  }


  /**
   * Stop Thread
   * 
   * @param currentThread Thread to be stopped
   */
  public void stopThread(final Thread currentThread) {
    AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        ThreadControl.stop(currentThread);
        return null;
      }
    });
  }

  /**
   * Suspend Thread
   * 
   * @param currentThread Thread to be suspended
   */
  public void suspendThread(final Thread currentThread) {
    AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        ThreadControl.suspend(currentThread);
        return null;
      }
    });
  }
}
