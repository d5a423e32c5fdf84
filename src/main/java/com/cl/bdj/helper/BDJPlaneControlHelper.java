package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;

/**
 * Static wrappers over the player's planes: 1 graphics, 2 primary video, 3 PiP (secondary video),
 * 4 background. Rectangles cross the native boundary as int[] {x, y, width, height}; a video
 * transformation as its clip rectangle plus float[] {horizontal scale, vertical scale, x, y},
 * where the position is in normalized screen coordinates (0.0 to 1.0). Each wrapper reads the
 * native context id and runs under MainXletContext.getNativeLock().
 */
public final class BDJPlaneControlHelper {

	/*
	 * c layer passed function.
	 */

	private static native int[] pGetScreenSize(long jNativeContextID);

	private static native void pSetScreenSize(long jNativeContextID, int width, int height, int aspectRatioX,
			int aspectRatioY);

	private static native int[] pGetOriginalPlaneSize(long jNativeContextID, int plane);

	private static native int[] pGetCurrentDisplayPosition(long jNativeContextID, int plane);

	// {clip x, clip y, clip width, clip height, horizontal scale, vertical scale, x, y}
	private static native float[] pGetVideoTransformation(long jNativeContextID, int plane);

	// clip may be null (no clipping); scaleAndPosition is {horizontal scale, vertical scale, x, y}
	private static native void pSetVideoTransformation(long jNativeContextID, int[] clip, float[] scaleAndPosition,
			int plane);

	private static native void pSetAWTVideoSize(long jNativeContextID, int[] source, int[] destination, int plane);

	private static native void pResetPlaneSetting(long jNativeContextID, int plane);

	private static native boolean pGetScreenKeepResolution(long jNativeContextID);

	private static native void pSetScreenKeepResolution(long jNativeContextID, boolean keep);

	private static native boolean pIsPlaneScaling(long jNativeContextID, int plane);

	private static native boolean pIsPlaneFullScreen(long jNativeContextID, int plane);

	/**
	 * Not instantiable; every member is static.
	 */
	private BDJPlaneControlHelper() {
	}

	/**
	 * @return the output screen size, {width, height}.
	 */
	public static int[] getScreenSize() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetScreenSize(jNativeContextID);
		}
	}

	public static void setScreenSize(int width, int height, int aspectRatioX, int aspectRatioY) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetScreenSize(jNativeContextID, width, height, aspectRatioX, aspectRatioY);
		}
	}

	/**
	 * @return the size of the plane before any transformation, {width, height}.
	 */
	public static int[] getOriginalPlaneSize(int plane) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetOriginalPlaneSize(jNativeContextID, plane);
		}
	}

	/**
	 * @return where the plane is shown on the screen, in screen pixels.
	 */
	public static Rectangle getCurrentDisplayPosition(int plane) {
		int[] r;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			r = pGetCurrentDisplayPosition(jNativeContextID, plane);
		}
		return new Rectangle(r[0], r[1], r[2], r[3]);
	}

	public static VideoTransformation getVideoTransformation(int plane) {
		float[] t;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			t = pGetVideoTransformation(jNativeContextID, plane);
		}
		Rectangle clip = new Rectangle((int) t[0], (int) t[1], (int) t[2], (int) t[3]);
		return new VideoTransformation(clip, t[4], t[5], new HScreenPoint(t[6], t[7]));
	}

	/**
	 * A null clip region means the whole plane.
	 */
	public static void setVideoTransformation(VideoTransformation transformation, int plane) {
		Rectangle clip = transformation.getClipRegion();
		float[] scale = transformation.getScalingFactors();
		HScreenPoint position = transformation.getVideoPosition();
		int[] nativeClip = (null == clip) ? null : new int[] { clip.x, clip.y, clip.width, clip.height };
		float[] scaleAndPosition = new float[] { scale[0], scale[1], position.x, position.y };
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetVideoTransformation(jNativeContextID, nativeClip, scaleAndPosition, plane);
		}
	}

	/**
	 * Shows the source area of the plane in the destination area of the screen.
	 */
	public static void setAWTVideoSize(AWTVideoSize size, int plane) {
		Rectangle s = size.getSource();
		Rectangle d = size.getDestination();
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetAWTVideoSize(jNativeContextID, new int[] { s.x, s.y, s.width, s.height },
					new int[] { d.x, d.y, d.width, d.height }, plane);
		}
	}

	/**
	 * Back to the whole plane, unscaled, at the screen origin.
	 */
	public static void resetPlaneSetting(int plane) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pResetPlaneSetting(jNativeContextID, plane);
		}
	}

	public static boolean getScreenKeepResolution() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetScreenKeepResolution(jNativeContextID);
		}
	}

	public static void setScreenKeepResolution(boolean keep) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetScreenKeepResolution(jNativeContextID, keep);
		}
	}

	/**
	 * @return true when the plane is shown at another size than its clip region.
	 */
	public static boolean isPlaneScaling(int plane) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIsPlaneScaling(jNativeContextID, plane);
		}
	}

	/**
	 * @return true when the plane covers the whole screen.
	 */
	public static boolean isPlaneFullScreen(int plane) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIsPlaneFullScreen(jNativeContextID, plane);
		}
	}
}
