package org.havi.ui;

/**
 * Hints on the kind of image content, for HGraphicsConfiguration.getCompatibleImage.
 */
public class HImageHints {
    public static final int NATURAL_IMAGE = 0x01;
    public static final int CARTOON = 0x02;
    public static final int LINE_ART = 0x03;
}
