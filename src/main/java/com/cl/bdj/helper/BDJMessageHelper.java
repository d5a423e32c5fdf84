package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

/**
 * Questions the runtime asks the player: whether the disc's time stamp is reserved (online
 * capability without online certificate files) and whether a title may be played (title-key
 * permission). One instance; each call reads the native context id and runs under
 * MainXletContext.getNativeLock().
 */
public final class BDJMessageHelper {

	private static final BDJMessageHelper s_instance = new BDJMessageHelper();

	private static native boolean pIsTimeStampReserved(long jNativeContextID);

	private static native boolean pCheckPermission(long jNativeContextID, int titleIndex);

	public static BDJMessageHelper getInstance() {
		return s_instance;
	}

	private BDJMessageHelper() {
	}

	public boolean isTimeStampReserved() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIsTimeStampReserved(jNativeContextID);
		}
	}

	/**
	 * @param titleIndex
	 *            the zero-based title index (title number - 1)
	 * @return true when the player grants playback of that title.
	 */
	public boolean checkPermission(int titleIndex) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pCheckPermission(jNativeContextID, titleIndex);
		}
	}
}
