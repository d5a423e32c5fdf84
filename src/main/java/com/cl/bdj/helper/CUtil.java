/*
 * Wraps native utility calls (JIT control, debug output, privilege checks, disc file reads, the
 * executable path, registry lookups, font installation and a message box) as static methods that
 * pass along the native context ID from MainXletContext. Five wrappers (setJITOffSwitch,
 * setJITOffClass, getDiscFileData, installQtFont and installQtFontFromData) hold
 * MainXletContext.getNativeLock(), the same monitor that BDJTitleInfoHelper uses, around their
 * native call. The other six call their native method without taking that lock. Every wrapper
 * returns the native result unchanged.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

import java.security.AccessControlContext;

public final class CUtil {
	/**
	 * JAVA private or JNI function.
	 */

	private static native void pSetJITOffSwitch(long jNativeContextID, boolean disable);

	private static native void pSetJITOffClass(long jNativeContextID, String className);

	private static native void pOutputDebugString(long jNativeContextID, String message);

	private static native boolean pIsPrivileged(long jNativeContextID, AccessControlContext loader);

	private static native byte[] pGetDiscFileData(long jNativeContextID, String filePath);

	private static native String pGetExePath(long jNativeContextID);

	private static native String pGetRegistryString(long jNativeContextID, String key, String defaultValue);

	private static native int pGetRegistryInt(long jNativeContextID, String key, int defaultValue);

	private static native String pInstallQtFont(long jNativeContextID, String fontPath);

	private static native String pInstallQtFontFromData(long jNativeContextID, byte[] fontData);
	
	private static native void pWinMessageBox(long jNativeContextID, String caption, String text);

	/**
	 * Utility Private constructor.
	 */
	private CUtil() {

	}

	/**
	 * set jit off switch
	 * 
	 * @param disable
	 *            true means do disable, otherwize enable it.
	 */
	public static void setJITOffSwitch(boolean disable) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		// The lock is held only for the native call, so JIT settings changes are serialized with
		// other locked native calls.
		synchronized (MainXletContext.getNativeLock()) {
			pSetJITOffSwitch(jNativeContextID, disable);
		}
	}

	/**
	 * set jit off class
	 * 
	 * @param className
	 *            the class to set.
	 */
	public static void setJITOffClass(String className) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetJITOffClass(jNativeContextID, className);
		}
	}

	public static void outputDebugString(String message) {
		// No lock is taken here, so this call never waits on the shared native lock held by
		// another thread.
		pOutputDebugString(MainXletContext.getNativeContextID(), message);
	}

	public static boolean isPrivileged(AccessControlContext loader) {
		return pIsPrivileged(MainXletContext.getNativeContextID(), loader);
	}

	/**
	 * getDiscFileData, get the specified Disc file data.
	 * 
	 * @param filePath
	 *            the absolute file path.
	 * @return the specified fileData.
	 */
	public static byte[] getDiscFileData(String filePath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The return sits inside the synchronized block, so the lock is released only as the
			// native array is handed back.
			return pGetDiscFileData(jNativeContextID, filePath);
		}
	}

	public static String getExePath() {
		return pGetExePath(MainXletContext.getNativeContextID());
	}

	/**
	 * The default value is forwarded to the native lookup, and this method applies no fallback of
	 * its own.
	 */
	public static String getRegistryString(String key, String defaultValue) {
		return pGetRegistryString(MainXletContext.getNativeContextID(), key, defaultValue);
	}

	public static int getRegistryInt(String key, int defaultValue) {
		return pGetRegistryInt(MainXletContext.getNativeContextID(), key, defaultValue);
	}

	public static String installQtFont(String fontPath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pInstallQtFont(jNativeContextID, fontPath);
		}
	}

	public static String installQtFontFromData(byte[] fontData) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The font bytes are passed to native code as given, with no copy or size check in
			// Java.
			return pInstallQtFontFromData(jNativeContextID, fontData);
		}
	}

	public static void winMessageBox(String caption, String text) {
		pWinMessageBox(MainXletContext.getNativeContextID(), caption, text);
	}

}
