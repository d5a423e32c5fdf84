package com.cl.bdj.main;

import java.awt.image.BufferedImage;

/**
 * Sink for the frames of the graphics plane. Rectangle arrays are flat x, y, width, height
 * quadruples.
 */
public interface GraphicsPlaneManager
{
    /**
     * Sends the given rectangles of an image, placed at (x, y) on the plane.
     *
     * @return the player's result code
     */
    int addGraphicFrame(BufferedImage image, int x, int y, int[] dirtyRects, int[] contentRects);

    /**
     * Clears the whole image.
     */
    void clearFrame(BufferedImage image);

    /**
     * Clears one rectangle of the image.
     */
    void clearFrame(BufferedImage image, int x, int y, int width, int height);
}
