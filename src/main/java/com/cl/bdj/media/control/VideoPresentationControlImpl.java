/*
 * Answers video geometry and clipping queries for the single plane chosen by the constructor,
 * through static BDJPlaneControlHelper calls. All four screen-area queries return the active area.
 * That area is the plane's current display rectangle in pixels, scaled to fractions of the screen
 * size. A clip region is applied as a transformation with unit scaling at the origin, and a null
 * clip resets the plane while keeping its current position.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.dvb.media.VideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HScreenRectangle;

public abstract class VideoPresentationControlImpl
{
   private int m_nResourceId = 255;
   /**
    * The constructor always overwrites this default, so it holds whatever plane type the subclass
    * passed.
    */
   protected int m_nVideoPlaneType = 2;

   public VideoPresentationControlImpl(int planeType) {
      this.m_nVideoPlaneType = planeType;
   }
   public void activeControl(int nResourceId)
   {
      this.m_nResourceId = nResourceId;
   }
   public HScreenRectangle getActiveVideoArea()
   {
      int[] screenSize = BDJPlaneControlHelper.getScreenSize();
      
      // Pixel rectangle of where the plane is currently shown, later divided by the screen size.
      Rectangle activeArea = BDJPlaneControlHelper.getCurrentDisplayPosition(m_nVideoPlaneType);

      // screenSize holds width at index 0 and height at index 1
      return convertToHScreenRectangle(new Dimension(screenSize[0], screenSize[1]), activeArea);
   }
   public HScreenRectangle getActiveVideoAreaOnScreen()
   {
      return getActiveVideoArea();
   }
   public Rectangle getClipRegion()
   {
      // Reads the clip from the plane's current transformation rather than from a stored value.
      return BDJPlaneControlHelper.getVideoTransformation(m_nVideoPlaneType).getClipRegion();
   }
   public Component getControlComponent()
   {
      return null;
   }
   public float[] getHorizontalScalingFactors()
   {
      return null;
   }
   public Dimension getInputVideoSize()
   {
      // Index 0 is width and index 1 is height, the same layout as getScreenSize.
      int[] planeSize = BDJPlaneControlHelper.getOriginalPlaneSize(m_nVideoPlaneType);
      Dimension inputVideoSize = new Dimension();
      
      inputVideoSize.width = planeSize[0];
      inputVideoSize.height = planeSize[1];
      
      return inputVideoSize;
   }
   public byte getPositioningCapability()
   {
         return VideoPresentationControl.POS_CAP_FULL;
   }
   public HScreenRectangle getTotalVideoArea()
   {
      return getActiveVideoArea();
   }
   public HScreenRectangle getTotalVideoAreaOnScreen()
   {
      return getActiveVideoArea();
   }
   public float[] getVerticalScalingFactors()
   {
      return null;
   }
   public Dimension getVideoSize()
   {
      // Size of the current display rectangle on screen, which can differ from the original plane
      // size in getInputVideoSize.
      Rectangle planeRectangle = BDJPlaneControlHelper.getCurrentDisplayPosition(m_nVideoPlaneType);
      
      return new Dimension(planeRectangle.width, planeRectangle.height);
   }

   public Rectangle setClipRegion(Rectangle clipRegion)
   {
      if (null == clipRegion) {
         // The position is captured before the reset so the plane can be put back where it was.
         Rectangle currentPos = BDJPlaneControlHelper.getCurrentDisplayPosition(m_nVideoPlaneType);
         
         BDJPlaneControlHelper.resetPlaneSetting(m_nVideoPlaneType);
         
         // Using the same rectangle as source and destination keeps the plane at its earlier
         // position with no scaling.
         AWTVideoSize awtVideoSize = new AWTVideoSize(currentPos, currentPos);
         
         BDJPlaneControlHelper.setAWTVideoSize(awtVideoSize, m_nVideoPlaneType);
      } else {
         // Scale factors of 1.0 on both axes at point (0,0) apply the clip without moving or
         // resizing the video.
         VideoTransformation vTransform = new VideoTransformation(clipRegion,
               1.0f, 1.0f, new HScreenPoint(0, 0));
               
         BDJPlaneControlHelper.setVideoTransformation(vTransform, m_nVideoPlaneType);
      }

      // Returns the argument itself, which is null in the reset case.
      return clipRegion;
   }

   public float[] supportsArbitraryHorizontalScaling()
   {
      	// The advertised scaling range is 0.1 to 10.0, the same for both axes.
      	return new float[]{0.1f,10.0f};
   }
   public float[] supportsArbitraryVerticalScaling()
   {
      	return new float[]{0.1f,10.0f};
   }
   public boolean supportsClipping()
   {
      return true;
   }
   
   private HScreenRectangle convertToHScreenRectangle(Dimension screenDimension, Rectangle rect) {
      // For example, a 1920x1080 screen and rectangle (960,540,480,270) give (0.5,0.5,0.25,0.25).
      // A zero screen dimension yields Infinity or NaN instead of an exception.
      float x = (float)rect.x/(float)screenDimension.width;
      float y = (float)rect.y/(float)screenDimension.height;
      float width = (float)rect.width/(float)screenDimension.width;
      float height = (float)rect.height/(float)screenDimension.height;
      
      return (new HScreenRectangle(x,y,width,height));
   }
}
