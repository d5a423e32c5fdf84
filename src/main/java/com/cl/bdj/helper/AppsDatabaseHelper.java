package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

/**
 * Static wrappers over the player's application database: the application table of a BD-J
 * object, its application cache, the disc root certificate and the start-up settings of the
 * current BD-J object. Each wrapper reads the native context id and makes the native call while
 * holding MainXletContext.getNativeLock().
 */
public final class AppsDatabaseHelper {

	/*
	 * c layer passed function.
	 */

	private static native String pGetAppCacheBase(long jNativeContextID);

	private static native String pGetAppJarCacheBase(long jNativeContextID, int oid, int aid);

	private static native String[][] pGetAppCacheInfo(long jNativeContextID);

	private static native byte[] pGetCurrentRootCert(long jNativeContextID);

	private static native int[] pGetInitHAVIResolution(long jNativeContextID);

	private static native boolean pGetIsAutoStartFirstPL(long jNativeContextID);

	private static native String[][] pGetApplicationTable(long jNativeContextID, String bdjoId);

	/**
	 * Not instantiable; every member is static.
	 */
	private AppsDatabaseHelper() {
	}

	/**
	 * @return the disc's JAR folder (BDMV/JAR/), absolute and ending with '/', so that
	 *         "<5-digit id>.jar" can be appended.
	 */
	public static String getAppCacheBase() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetAppCacheBase(jNativeContextID);
		}
	}

	/**
	 * @return the folder where the JARs of application (oid, aid) are extracted, ending with '/',
	 *         so that the 5-digit JAR id can be appended.
	 */
	public static String getAppJarCacheBase(int oid, int aid) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetAppJarCacheBase(jNativeContextID, oid, aid);
		}
	}

	/**
	 * @return the application cache entries of the current BD-J object, one row {kind, decimal id}
	 *         per entry, kind "jar" for a JAR file; an empty array when there is none.
	 */
	public static String[][] getAppCacheInfo() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetAppCacheInfo(jNativeContextID);
		}
	}

	/**
	 * @return the disc's root certificate (DER), or null when the disc has none.
	 */
	public static byte[] getCurrentRootCert() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetCurrentRootCert(jNativeContextID);
		}
	}

	/**
	 * @return the initial HAVi resolution of the current BD-J object, {width, height}.
	 */
	public static int[] getInitHAVIResolution() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetInitHAVIResolution(jNativeContextID);
		}
	}

	/**
	 * @return true when the current BD-J object starts its first playlist automatically.
	 */
	public static boolean getIsAutoStartFirstPL() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetIsAutoStartFirstPL(jNativeContextID);
		}
	}

	/**
	 * One row per application of the BD-J object: {orgId (hex), appId (hex), control code ("1"
	 * AUTOSTART, "2" PRESENT, "3" DESTROY, "4" KILL), binding ("0" title-unbound disc-unbound, "1"
	 * title-unbound disc-bound, "3" title-bound disc-bound), initial class name, base directory,
	 * classpath extension ("" or ';'-separated), parameters ("" or ','-separated)}.
	 * 
	 * @param bdjoId
	 *            the BD-J object id, e.g. "00001"
	 * @return the rows; an empty array when the object has no application or does not exist.
	 */
	public static String[][] getApplicationTable(String bdjoId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetApplicationTable(jNativeContextID, bdjoId);
		}
	}
}
