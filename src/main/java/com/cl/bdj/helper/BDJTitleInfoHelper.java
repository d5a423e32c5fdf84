/*
 * Exposes the native player's title, playlist, stream, language and playback-control queries as
 * static Java calls. Apart from getCurrent32LengthDiscIDFromC, which delegates, each public method
 * reads the native context ID from MainXletContext, enters the monitor returned by
 * MainXletContext.getNativeLock(), makes one private native call and returns that result
 * unchanged. That monitor is the state this class shares with other helpers that lock on it, so
 * native calls made from different threads through them run one at a time. The initial values of
 * the locals in each wrapper are never returned: a normal return carries the native value, and an
 * exception from the native call propagates instead.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.StringUtil;

public final class BDJTitleInfoHelper {

	public static final int BDROM_FR_RESERVED = 0;

	public static final int BDROM_FR_23 = 1;

	public static final int BDROM_FR_24 = 2;

	public static final int BDROM_FR_25 = 3;

	public static final int BDROM_FR_29 = 4;

	/**
	 * The frame-rate codes skip 5: BDROM_FR_29 is 4 and this constant is 6. Code that compares
	 * against these values must not assume a contiguous range.
	 */
	public static final int BDROM_FR_50 = 6;

	public static final int BDROM_FR_59 = 7;

	/**
	 * Private constructor that prevents instantiation; every member of this class is static.
	 */
	private BDJTitleInfoHelper() {
	}

	/*
	 * c layer passed function.
	 */

	private static native String pGetCurrentDiscIdFromC(long jNativeContextID);

	/**
	 * Every native entry point takes the context ID obtained from MainXletContext as its first
	 * argument, and the public wrappers pass it through unmodified.
	 */
	private static native String pGetCountryFromC(long jNativeContextID);

	private static native int pGetTitleCountFromC(long jNativeContextID);

	private static native String pRetrieveServiceComponents(long jNativeContextID);

	private static native String pGetUpdateTimeFromC(long jNativeContextID, String componentid);

	private static native String pRetrieveTitleDetails(long jNativeContextID, int titleNumber);

	private static native boolean pCheckPlayListAccessible(long jNativeContextID, int iTitleId, int iPNUM);

	private static native String pGetLanguageFromC(long jNativeContextID, String language, int iType, int iNumber,
			int iLangThing);

	private static native int pGetStreamTypeFormC(long jNativeContextID, String streamType, int iTitleId, int iSNUM,
			int iLangType);

	private static native String[] pGetAccPlayListFromC(long jNativeContextID, int iTitleId);

	private static native int[] pGetEachComponentLengthFromC(long jNativeContextID, int iTitleId, String sPlaylistID);

	private static native int pGetPlayItemsLengthFromC(long jNativeContextID, String sPlaylistID);

	// TRUE means the title is a BD-J title, FALSE means the title is a
	// movie-object title.
	private static native boolean pIsBDJTitle(long jNativeContextID, int permission);

	private static native int pGetSubPathIdFromC(long jNativeContextID, String value, int subPathNo, int subPathType,
			int profile);

	private static native int pGetPrimaryVideoFrameRate(long jNativeContextID);

	private static native int pGetCurrentTitleNumberFromC(long jNativeContextID);

	private static native int pGetServiceTypeFromC(long jNativeContextID, int titleNumber);

	private static native int pGetParentalLevelFromC(long jNativeContextID);

	private static native boolean pIsTitleExist(long jNativeContextID, int titleNumber);

	private static native boolean pIsValidTitleNumber(long jNativeContextID, int titleNumber);

	private static native int pSentSelectTitle(long jNativeContextID, int titleNumber, boolean resume);

	private static native String pGetMostFavourLanguageFromC(long jNativeContextID, int langId);

	private static native int pSetMostFavourLanguageToC(long jNativeContextID, byte[] lang, int langId);

	private static native int pGetHRESULTValue(long jNativeContextID);

	private static native boolean pHasAuto(long jNativeContextID, int titleNumber);

	private static native boolean pIsResumeStateAvailable(long jNativeContextID);

	private static native int pStopTitleOfPDVD(long jNativeContextID);

	private static native void pNotifyInvalidOnlineCertificate(long jNativeContextID);

	private static native int pCheckRetrieveElement(long jNativeContextID, int AcceptOrReject, String uri,
			int titlenumber, String[] pid);

	private static native boolean pCheckDataCorrectness(long jNativeContextID);

	/**
	 * Public function.
	 */
	public static boolean checkPlayListAccessible(int titleid, int index) {

		// The context ID is fetched before the lock is taken, so only the native call itself is
		// serialized against other users of the shared lock.
		boolean numberAccessible = false;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The caller's index goes into the native iPNUM parameter and titleid into iTitleId.
			numberAccessible = pCheckPlayListAccessible(jNativeContextID, titleid, index);
		}

		return numberAccessible;
	}

	/**
	 * get length of title counter.
	 */

	public static int getTitleCountFromC() {
		int count = 0;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			count = pGetTitleCountFromC(jNativeContextID);
		}
		return count;
	}

	public static String[] getAccPlayListFromC(int titleid) {
		// This local needs no initializer: the synchronized block either assigns it or the native
		// call throws, so Java's definite-assignment rule is satisfied.
		String[] ret;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			ret = pGetAccPlayListFromC(jNativeContextID, titleid);
		}
		return ret;

	}

	/**
	 * @return COuntry name from C
	 */
	public static String getCountryFromC() {

		String country = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			country = pGetCountryFromC(jNativeContextID);
		}
		return country;
	}

	public static int getCurrentTitleNumberFromC() {
		// The -1 placeholder is not a "no title" signal to callers, since the native result always
		// replaces it before the return.
		int titleNumber = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			titleNumber = pGetCurrentTitleNumberFromC(jNativeContextID);
		}
		return titleNumber;
	}

	/**
	 * get current disc id from c.
	 * 
	 * @return disc id
	 */
	public static String getCurrentDiscIdFromC() {
		String discID = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			discID = pGetCurrentDiscIdFromC(jNativeContextID);
		}
		return discID;
	}

	/**
	 * get current disc id from c, zero padded to 32 characters.
	 * 
	 * @return disc id
	 */
	public static String getCurrent32LengthDiscIDFromC() {
		String discID = null;
		// getCurrentDiscIdFromC takes and releases the shared lock itself, so the padding step
		// that follows runs with no lock held.
		discID = getCurrentDiscIdFromC();
		// The raw ID and a width of 32 are handed to StringUtil.toZeroPadString, and its result is
		// returned as is.
		discID = StringUtil.toZeroPadString(discID, 32);
		return discID;
	}

	public static String retrieveServiceComponents() {
		String serviceComponents = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			serviceComponents = pRetrieveServiceComponents(jNativeContextID);
		}
		return serviceComponents;

	}

	public static String retrieveTitleDetails(int titleNumber) {
		String titleDetails = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			titleDetails = pRetrieveTitleDetails(jNativeContextID, titleNumber);
		}
		return titleDetails;
	}

	public static boolean isBDJTitle(int titleNumber) {
		// The true initializer never reaches the caller, because the native answer overwrites it.
		boolean isbdjTitle = true;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The title number is passed in the slot that the native declaration names permission.
			isbdjTitle = pIsBDJTitle(jNativeContextID, titleNumber);
		}
		return isbdjTitle;
	}

	/**
	 * Get the language setting of all tracks.
	 * 
	 * @param s
	 *            XML_TITLE or XLM_PLAYLIST
	 * @param id
	 *            ID of this attributes
	 * @param playNo
	 *            PlayitemNumber
	 * @param langThing
	 * 
	 */
	public static String getLanguageFromC(String s, int id, int playNo, int langThing) {
		String language = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The arguments map in order: s goes to language, id to iType, playNo to iNumber and
			// langThing to iLangThing.
			language = pGetLanguageFromC(jNativeContextID, s, id, playNo, langThing);
		}
		return language;

	}

	/**
	 * Check Data struct
	 */
	public static boolean checkDataCorrectness() {
		boolean result = true;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			result = pCheckDataCorrectness(jNativeContextID);
		}
		return result;
	}

	/**
	 * 
	 * Get type of sub path or pid;
	 * 
	 * @param type
	 *            SUBPATH OR PID
	 * @param subPathNo
	 *            SUBPATH NUMBER
	 * @param pIDNo
	 *            PID NUMBER
	 * @param Profile
	 *            PROFILE
	 */
	public static int getStreamTypeFormC(String type, int subPathNo, int pIDNo, int Profile) {
		// The 255 initializer is overwritten by the native result, so a caller never receives it
		// as a default from this Java code.
		int value = 255;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The wrapper's arguments fill the native parameters positionally: type goes to
			// streamType, subPathNo to iTitleId, pIDNo to iSNUM and Profile to iLangType.
			value = pGetStreamTypeFormC(jNativeContextID, type, subPathNo, pIDNo, Profile);
		}
		return value;
	}

	public static int getSubPathIdFromC(String subType, int subPathNo, int subPathType, int Profile) {
		int value = 255;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The arguments map positionally: subType goes to value, subPathNo to subPathNo,
			// subPathType to subPathType and Profile to profile.
			value = pGetSubPathIdFromC(jNativeContextID, subType, subPathNo, subPathType, Profile);
		}
		return value;
	}

	public static int getPrimaryVideoFrameRate() {
		// The BDROM_FR_59 initializer is replaced by the native result before returning. The
		// caller only ever sees what the native layer reports.
		int value = BDROM_FR_59;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			value = pGetPrimaryVideoFrameRate(jNativeContextID);
		}
		return value;
	}

	public static int[] getEachComponentLengthFromC(int titleNumber, String sPlaylistID) {
		int[] arrays = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The array comes straight from the native layer and is returned without a copy or a
			// length check.
			arrays = pGetEachComponentLengthFromC(jNativeContextID, titleNumber, sPlaylistID);
		}
		return arrays;
	}

	/**
	 * 
	 * @param sPlaylistID The playlistID to get
	 * @return The playitem length
	 */
	public static int getPlayItemsLengthFromC(String sPlaylistID) {
		int length = 0;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The playlist ID string is forwarded unchanged; this method does no validation of its
			// own.
			length = pGetPlayItemsLengthFromC(jNativeContextID, sPlaylistID);
		}
		return length;
	}

	public static int getServiceTypeFromC(int titleNumber) {
		int type = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			type = pGetServiceTypeFromC(jNativeContextID, titleNumber);
		}
		return type;
	}

	public static int getParentalLevelFromC() {
		int parentalLevelFromC = 0;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			parentalLevelFromC = pGetParentalLevelFromC(jNativeContextID);
		}
		return parentalLevelFromC;

	}

	public static boolean isValidTitleNumber(int titleNumber) {
		boolean titleNumberIsValid = false;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			titleNumberIsValid = pIsValidTitleNumber(jNativeContextID, titleNumber);
		}
		return titleNumberIsValid;

	}

	public static boolean isTitleExist(int titleNumber) {
		boolean titleIsExist = false;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			titleIsExist = pIsTitleExist(jNativeContextID, titleNumber);
		}
		return titleIsExist;
	}

	public static int sentSelectTitle(int titleNumber, boolean isPopup) {
		int selectResult = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The isPopup argument is passed as the native parameter named resume.
			selectResult = pSentSelectTitle(jNativeContextID, titleNumber, isPopup);
		}
		return selectResult;

	}

	/**
	 * Get the most favor language.
	 */
	public static String getMostFavourLanguageFromC(int langId) {
		String language = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			language = pGetMostFavourLanguageFromC(jNativeContextID, langId);
		}
		return language;
	}

	public static int setMostFavourLanguageToC(byte[] language, int langId) {
		int setResult = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The language bytes are forwarded as given, with no copy, length check or encoding
			// step in Java.
			setResult = pSetMostFavourLanguageToC(jNativeContextID, language, langId);
		}
		return setResult;
	}

	public static int getHRESULTValue() {
		int hresultValue = 0;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The value is read under the same lock as the other native calls, so it cannot
			// interleave with another wrapper's native call from a different thread.
			hresultValue = pGetHRESULTValue(jNativeContextID);
		}
		return hresultValue;
	}

	public static String getUpdateTimeFromC(String componentId) {
		String updateTime = null;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			updateTime = pGetUpdateTimeFromC(jNativeContextID, componentId);
		}
		return updateTime;
	}

	public static boolean hasAuto(int titleNumber) {
		boolean result = false;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			result = pHasAuto(jNativeContextID, titleNumber);
		}
		return result;
	}

	/**
	 * Check whether a resume state is available.
	 */
	public static boolean isResumeStateAvailable() {
		boolean result = false;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			result = pIsResumeStateAvailable(jNativeContextID);
		}
		return result;

	}

	public static int stopTitleOfPDVD() {
		int selFinishedResult = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The -1 initializer is replaced by the native status code before the method returns.
			selFinishedResult = pStopTitleOfPDVD(jNativeContextID);
		}
		return selFinishedResult;
	}

	/**
	 * Notify C of an invalid online certificate.
	 */
	public static void notifyInvalidOnlineCertificate() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The native call returns nothing, so this method gives the caller no success or
			// failure indication.
			pNotifyInvalidOnlineCertificate(jNativeContextID);
		}
	}

	/**
	 * The parameter AcceptOrReject is an input forwarded to the native call. The differently cased
	 * local acceptOrReject holds the native return value. The type array is passed in the native
	 * slot named pid.
	 */
	public static int checkRetrieveElement(int AcceptOrReject, String uri, int titlecode, String[] type) {
		int acceptOrReject = -1;
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			acceptOrReject = pCheckRetrieveElement(jNativeContextID, AcceptOrReject, uri, titlecode, type);
		}
		return acceptOrReject;
	}
}
