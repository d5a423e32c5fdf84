package com.cl.bdj.util;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * To manage the porting work.
 * */
public abstract class PortingHelper {

  /**
   * Get static instance of PortingHelper.
   * 
   * @return PortingHelper Singleton instance
   * */
  public static PortingHelper getInstance() {
    // Returns the instance that PortingHelperME creates when it is loaded. Every call gets the
    // same object, and there is no lazy creation or locking here. All abstract methods below are
    // therefore served by PortingHelperME.
    return PortingHelperME.s_instance;
  }

  /**
   * create a buffered image for bdj plane
   * 
   * @param width width
   * @param height height
   * @return BufferedImage instance
   */
  public abstract BufferedImage createBufferedImage(int width, int height);

  /**
   * Draws the string with markup.
   * @param g the g
   * @param s the s
   * @param x x coordinate
   * @param y y coordinate
   * @param width width
   * @param ai the ai
   * @param abyte0 the abyte0
   */
  public abstract void drawStringWithMarkup(Graphics g, String s, int x, int y,
      int width, int ai[], byte abyte0[]);

  /**
   * get a buffered image for bdj plane from default graphics device factory
   * 
   * @return BufferedImage instance
   */
  public abstract BufferedImage getImageFromDefaultGraphicDevice();

  /**
   * map a font from logical name to an installed font name
   * @param logicalName logical font name
   * @param fileName installed font name
   */
  public abstract void mapFontName(String logicalName, String fileName);

  /**
   * resume thread
   * @param t thread to be resumed
   */
  public abstract void resumeThread(Thread t);

  /**
   * set default title font name
   * @param fontName title font name, for example "DejaVu Sans Condensed"
   */
  public abstract void setDefaultTitleFontName(String fontName);

  /**
   * stop thread
   * @param t thread to be stopped
   */
  public abstract void stopThread(Thread t);

  /**
   * suspend thread
   * @param t thread to be suspended
   */
  public abstract void suspendThread(Thread t);
}
