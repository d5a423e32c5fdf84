/*
 * Declares the queries for a player's decoded video format: aspect ratio, active format
 * description and decoder format conversion, each given as one of the int constants below.
 * Listeners added through addVideoFormatListener receive VideoFormatEvent objects, and
 * getVideoTransformation turns a conversion code into a VideoTransformation of clip, scaling and
 * position.
 */
package org.dvb.media;

import javax.media.Control;

/**
 * Format of the decoded video: aspect ratio, active format description and the decoder format
 * conversion in use.
 */
public interface VideoFormatControl extends Control {
    /**
     * Aspect ratio codes; -1 is used when the ratio is unknown.
     */
    public static final int ASPECT_RATIO_UNKNOWN = -1;
    public static final int ASPECT_RATIO_4_3 = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_2_21_1 = 4;

    /**
     * Active format codes; -1 means none is present, and the values are not contiguous (no 5 to 7
     * or 12), so they cannot be used as array indices.
     */
    public static final int AFD_NOT_PRESENT = -1;
    public static final int AFD_16_9_TOP = 2;
    public static final int AFD_14_9_TOP = 3;
    public static final int AFD_GT_16_9 = 4;
    public static final int AFD_SAME = 8;
    public static final int AFD_4_3 = 9;
    public static final int AFD_16_9 = 10;
    public static final int AFD_14_9 = 11;
    public static final int AFD_4_3_SP_14_9 = 13;
    public static final int AFD_16_9_SP_14_9 = 14;
    public static final int AFD_SP_4_3 = 15;

    /**
     * Conversion codes run from -1 (unknown) up to 11, with DFC_PLATFORM at 8 among them.
     */
    public static final int DFC_PROCESSING_UNKNOWN = -1;
    public static final int DFC_PROCESSING_NONE = 0;
    public static final int DFC_PROCESSING_FULL = 1;
    public static final int DFC_PROCESSING_LB_16_9 = 2;
    public static final int DFC_PROCESSING_LB_14_9 = 3;
    public static final int DFC_PROCESSING_CCO = 4;
    public static final int DFC_PROCESSING_PAN_SCAN = 5;
    public static final int DFC_PROCESSING_LB_2_21_1_ON_4_3 = 6;
    public static final int DFC_PROCESSING_LB_2_21_1_ON_16_9 = 7;
    public static final int DFC_PLATFORM = 8;
    public static final int DFC_PROCESSING_16_9_ZOOM = 9;
    public static final int DFC_PROCESSING_PILLARBOX_4_3 = 10;
    public static final int DFC_PROCESSING_WIDE_4_3 = 11;

    public int getAspectRatio();

    public int getActiveFormatDefinition();

    public int getDecoderFormatConversion();

    /**
     * dfc is one of the DFC_ codes above.
     */
    public VideoTransformation getVideoTransformation(int dfc);

    public int getDisplayAspectRatio();

    public boolean isPlatform();

    public void addVideoFormatListener(VideoFormatListener listener);

    public void removeVideoFormatListener(VideoFormatListener listener);
}
