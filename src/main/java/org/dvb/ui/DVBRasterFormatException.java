package org.dvb.ui;

/**
 * Thrown when the raster of a DVBBufferedImage cannot serve a request (e.g. a subimage outside
 * the image).
 */
public class DVBRasterFormatException extends Exception {
    private static final long serialVersionUID = -6219370584310741286L;

    public DVBRasterFormatException(String s) {
        super(s);
    }
}
