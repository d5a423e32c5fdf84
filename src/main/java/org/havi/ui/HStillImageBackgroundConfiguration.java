/*
 * Draws a still image on the background plane of the default background device. Both displayImage
 * overloads throw HConfigurationException unless this object is the device's current
 * configuration, and HPermissionDeniedException unless the calling xlet context holds the device
 * reservation. After the checks, the image is loaded and then scaled into an offscreen buffer
 * sized to a normalized screen area. The buffer's descriptor is then passed to the media control
 * helper together with the pixel rectangle. setColor only forwards to the base class.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.GraphicsPlaneImp;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.PortingHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration {
    protected HStillImageBackgroundConfiguration() {
    }

    protected HStillImageBackgroundConfiguration(HBackgroundDevice device) {
        super(device, null);
    }

    protected HStillImageBackgroundConfiguration(HBackgroundDevice device,
            HBackgroundConfigTemplate template) {
        super(device, template);
    }

    public synchronized void displayImage(HBackgroundImage image)
            throws IOException, HPermissionDeniedException, HConfigurationException {
        if (image == null) {
            throw new NullPointerException();
        }
        // Check if this configuration is active
        if (HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration() != this) {
            throw new HConfigurationException("not current configuration");
        }
        MainXletContext currentContext = MainXletContext.getCurrentContext();
        if (getDevice().getReserver() != currentContext) {
            throw new HPermissionDeniedException();
        }
        // Uses the whole screen as the normalized area. The two-argument overload repeats both
        // checks, and taking the lock on this object a second time works because Java monitors are
        // reentrant.
        displayImage(image, new HScreenRectangle(0, 0, 1, 1));
    }

    public synchronized void displayImage(HBackgroundImage image, HScreenRectangle area)
            throws IOException, HPermissionDeniedException, HConfigurationException {
        if ((image == null) || (area == null)) {
            throw new NullPointerException();
        }

        MainXletContext currentContext = MainXletContext.getCurrentContext();

        if (HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration() != this) {
            throw new HConfigurationException("not current configuration");
        }
        
        if (getDevice().getReserver() != currentContext) {
            throw new HPermissionDeniedException();
        }
        // Loads the image synchronously, before redraw reads its pixels, width and height.
        image.blockingLoad();
        redraw(image, area);
    }

    public synchronized void setColor(Color color) throws HPermissionDeniedException,
            HConfigurationException {
        super.setColor(color);
    }

    private synchronized void redraw(HBackgroundImage image, HScreenRectangle area) {
        int[] size = BDJPlaneControlHelper.getScreenSize();
        // Converts normalized coordinates to pixels, truncating each value. For example, on a
        // 1920x1080 screen the area (0.5, 0, 0.5, 1) becomes x=960, y=0, w=960, h=1080.
        Rectangle drawRect = new Rectangle((int) (area.x * size[0]),
                (int) (area.y * size[1]), (int) (area.width * size[0]),
                (int) (area.height * size[1]));

        BufferedImage bmpImage = PortingHelper.getInstance().createBufferedImage(
                drawRect.width,
                drawRect.height);
        Graphics g = bmpImage.getGraphics();

        // Stretches the whole source image to fill the buffer, so the aspect ratio follows the
        // target area and not the image.
        g.drawImage(image.getImage(), // image
                0, 0, drawRect.width, drawRect.height, // dst pos
                0, 0, image.getWidth(), image.getHeight(), // src pos
                null);
        g.dispose();

        // Only the first element of the descriptor array is handed on, together with the pixel
        // position and size computed above.
        int[] bgImageDesc = GraphicsPlaneImp.getImageDesc(bmpImage);
        BDJTrace.info("Display StillBackgroundImage");
        BDJMediaControlHelper.getInstance().drawBackgroundImagePointer(bgImageDesc[0],
                drawRect.x, drawRect.y, drawRect.width, drawRect.height);
    }
}
