/*
 * Passes playback, stream, audio, sound-clip and background requests from the Java side to the
 * player's native media engine through one shared instance. Each public wrapper reads the native
 * context id from MainXletContext, takes the native lock and makes one native call, so no two
 * calls through this class overlap in native code. Commands return the native code and store it in
 * m_nResult. Queries return their value and then, still under the lock, ask pGetResult for the
 * code of that call. The stored code is one field shared by all callers and is read back through
 * getResult.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

/**
 * Bridge to the player's media engine: playlist playback, marks and items, angles, streams,
 * PiP, gains, sound clips, video drip feed and background. One instance; each call reads the
 * native context id and runs under MainXletContext.getNativeLock().
 * <p>
 * Conventions: a "code" return is the native result, where 0 or more means success. A getter
 * returns its value and getResult() then gives the native code of that call. Times are
 * nanoseconds. Kinds of audio streams and gains: 0 primary, 1 secondary. Kinds of panning: 1
 * secondary audio, 2 sound clip (by resource id). Mute is kept per kind and resource id.
 */
public final class BDJMediaControlHelper {

	/**
	 * Created when the class loads, so getInstance needs no locking, and every caller shares this
	 * object and its m_nResult.
	 */
	private static final BDJMediaControlHelper s_instance = new BDJMediaControlHelper();

	/**
	 * Native code of the last call made through this helper, by any thread.
	 */
	private volatile int m_nResult = 0;

	/**
	 * Always returns the same object; the private constructor leaves no other way to get one.
	 */
	public static BDJMediaControlHelper getInstance() {
		return s_instance;
	}

	private BDJMediaControlHelper() {
	}

	/**
	 * @return the native code of the last call (0 or more means success).
	 */
	public int getResult() {
		// Plain read of the volatile field, with no lock. It sees the latest store by any thread,
		// so if another thread calls a wrapper between your call and this read, the code returned
		// is theirs.
		return m_nResult;
	}

	/*
	 * c layer passed function.
	 */

	// the native code of the last call
	private static native int pGetResult(long jNativeContextID);

	// Playlist
	private static native int pCheckPlayList(long jNativeContextID, int playList);
	/**
	 * Like pCheckPlayList, this returns its code directly, so its wrapper stores that value and
	 * never calls pGetResult.
	 */
	private static native int pPrefetchPlayList(long jNativeContextID, int playList);
	/**
	 * mark and item choose the start point, and the five stream numbers pick primary video,
	 * primary audio, secondary video, secondary audio and PG/TextST. playPlayList passes them
	 * through unchanged and in this order.
	 */
	private static native int pPlayPlayList(long jNativeContextID, int playList, int mark, int item,
			int primaryVideo, int primaryAudio, int secondaryVideo, int secondaryAudio, int pgTextST);
	/**
	 * Takes the same stream arguments as pPlayPlayList, but the start point is a media time
	 * instead of a mark and item, and it comes last.
	 */
	private static native int pPlayPlayListAtTime(long jNativeContextID, int playList, int primaryVideo,
			int primaryAudio, int secondaryVideo, int secondaryAudio, int pgTextST, long startTime);
	private static native int pStopPlayList(long jNativeContextID);
	private static native int pSetPlayListStopTime(long jNativeContextID, long stopTime);
	/**
	 * Natives that return a value instead of a code, like this one, leave their status for
	 * pGetResult to report; each wrapper fetches it right after, under the same lock.
	 */
	private static native long pGetPlayListDuration(long jNativeContextID);
	private static native long pGetCurrentMediaNanosecond(long jNativeContextID);
	private static native float pGetCurrentSpeed(long jNativeContextID);
	/**
	 * The float rate is handed on unchanged; the Java side makes no range check.
	 */
	private static native int pSetRate(long jNativeContextID, float rate);
	private static native int pStill(long jNativeContextID, boolean on);
	private static native int pGetStillMode(long jNativeContextID, int playList, int item);
	private static native int pGetPlayListPlaybackType(long jNativeContextID, int playList);
	private static native boolean pIsPlayListWithPiP(long jNativeContextID, int playList, int item);
	/**
	 * Both flags travel in one call, so primary and secondary video are set together instead of in
	 * two native round trips.
	 */
	private static native int pActivateVideo(long jNativeContextID, boolean primary, boolean secondary);

	// Marks, items, angles, UO mask
	private static native int pSkipToMark(long jNativeContextID, int mark);
	private static native int pGetNextMarkId(long jNativeContextID, int markType);
	private static native int pGetPreviousMarkId(long jNativeContextID, int markType);
	/**
	 * Returns a code, so linkPlayItemInPlayList stores it directly in m_nResult.
	 */
	private static native int pLinkPlayItemInPlayList(long jNativeContextID, int item);
	private static native int pGetNumberOfAngles(long jNativeContextID);
	private static native int pGetCurrentAngleNum(long jNativeContextID);
	private static native int pSelectAngle(long jNativeContextID, int angle);
	/**
	 * The array is built on the native side and comes back as the whole table in one call.
	 */
	private static native boolean[] pGetUOMaskTable(long jNativeContextID);

	// Subtitles
	private static native int pGetCurrentSTStreamNum(long jNativeContextID);
	private static native int pGetCurrentSTStreamType(long jNativeContextID);
	private static native int pGetNumberOfSTStreams(long jNativeContextID);
	/**
	 * Returns every language in one array, while pGetSTStreamLanguage fetches the language of one
	 * stream by number.
	 */
	private static native String[] pGetSTStreamLanguages(long jNativeContextID);
	private static native String pGetSTStreamLanguage(long jNativeContextID, int stream);
	private static native int pSelectPGtextSTStream(long jNativeContextID, int stream);
	private static native boolean pGetSTStreamState(long jNativeContextID);
	private static native int pSetPGtextSTStreamState(long jNativeContextID, boolean on);
	/**
	 * Wrapped by getCurrentUserStyle. JNI finds the native code by this exact method name and
	 * signature, so the name must stay the same on both sides.
	 */
	private static native int pGetCurrenrUserStyle(long jNativeContextID);
	private static native int pGetNumberOfUserStyles(long jNativeContextID);
	private static native int pSelectUserStyle(long jNativeContextID, int style);
	/**
	 * This getter and pSetPiPPGtextSTStreamValid below read and write the same PiP PG/TextST
	 * validity flag.
	 */
	private static native boolean pGetPiPPGtextSTStreamValid(long jNativeContextID);
	private static native int pSetPiPPGtextSTStreamValid(long jNativeContextID, boolean valid);

	// Audio streams
	private static native int pGetNumberOfAudioStreams(long jNativeContextID, int kind);
	private static native int pGetCurrentAudioStreamNum(long jNativeContextID, int kind);
	/**
	 * kind is not checked in Java, so any int reaches the native side; the same holds for every
	 * kind-taking native here.
	 */
	private static native String[] pGetAudioStreamLanguages(long jNativeContextID, int kind);
	private static native String pGetAudioStreamLanguage(long jNativeContextID, int kind, int stream);
	private static native int pSelectAudioStream(long jNativeContextID, int kind, int stream);

	// PiP
	private static native int pGetSecondaryVideoStreamNum(long jNativeContextID);
	private static native int pSelectSecondaryVideoStream(long jNativeContextID, int stream);
	private static native boolean pGetPiPDisplay(long jNativeContextID);
	private static native boolean pGetPiPFullScreen(long jNativeContextID);
	private static native boolean pGetPiPSyncedDuringTrickPlay(long jNativeContextID);
	private static native int pSetPiPDisplay(long jNativeContextID, boolean display);
	private static native int pSetPiPFullScreen(long jNativeContextID, boolean fullScreen);
	private static native int pStartAsynchronousPiP(long jNativeContextID);
	private static native int pStopAsynchronousPiP(long jNativeContextID);
	/**
	 * Returns the PiP time as a long, read apart from pGetCurrentMediaNanosecond.
	 */
	private static native long pGetPiPCurrentTime(long jNativeContextID);

	// Gains, mute, panning, metadata
	private static native float pGetPSAudioGain(long jNativeContextID, int kind);
	private static native int pSetPSAudioGain(long jNativeContextID, int kind, float level);
	private static native int pSetMute(long jNativeContextID, int kind, int resourceId, boolean mute);
	private static native boolean pGetMute(long jNativeContextID, int kind, int resourceId);
	private static native float pGetPanningX(long jNativeContextID, int kind, int resourceId);
	private static native float pGetPanningY(long jNativeContextID, int kind, int resourceId);
	/**
	 * x and y are set in one call, while reading them back takes two natives, pGetPanningX and
	 * pGetPanningY, each followed by its own pGetResult.
	 */
	private static native int pSetPanning(long jNativeContextID, int kind, int resourceId, float x, float y);
	private static native boolean pGetBDJMetadataOn(long jNativeContextID);
	private static native int pSetBDJMetadataOn(long jNativeContextID, boolean on);

	// Interactive audio (sound clips)
	private static native int pPlayInteractiveAudioFile(long jNativeContextID, int resourceId, String filePath);
	/**
	 * The three play variants differ only in the clip source: a file path, raw bytes as a Java
	 * array, or a sound id.
	 */
	private static native int pPlayInteractiveAudioData(long jNativeContextID, int resourceId, byte[] clipData);
	private static native int pPlayInteractiveAudioSound(long jNativeContextID, int resourceId, int soundId);
	/**
	 * The AtTime variants take the same clip source and add a start time and a stop time after it.
	 */
	private static native int pPlayInteractiveAudioFileAtTime(long jNativeContextID, int resourceId,
			String filePath, long startTime, long stopTime);
	private static native int pPlayInteractiveAudioDataAtTime(long jNativeContextID, int resourceId,
			byte[] clipData, long startTime, long stopTime);
	private static native int pPlayInteractiveAudioSoundAtTime(long jNativeContextID, int resourceId,
			int soundId, long startTime, long stopTime);
	private static native int pStopInteractiveAudio(long jNativeContextID, int resourceId);
	/**
	 * Takes only a path and no resource id; loadAudioFileToBuffer returns its code directly.
	 */
	private static native int pLoadAudioFileToBuffer(long jNativeContextID, String filePath);
	/**
	 * The three duration natives mirror the three clip sources. Each returns a long, and its
	 * status is read through pGetResult.
	 */
	private static native long pGetInteractiveAudioDurationFile(long jNativeContextID, String filePath);
	private static native long pGetInteractiveAudioDurationData(long jNativeContextID, byte[] clipData);
	private static native long pGetInteractiveAudioDurationSound(long jNativeContextID, int soundId);
	/**
	 * Returns the play state as a value, so its status comes from pGetResult like the other
	 * queries.
	 */
	private static native int pGetInteractiveAudioPBState(long jNativeContextID, int resourceId);
	private static native long pGetIACurrentNanosecondTime(long jNativeContextID, int resourceId);
	private static native float pGetInteractiveGainLevel(long jNativeContextID, int resourceId);
	private static native int pSetInteractiveGainLevel(long jNativeContextID, int resourceId, float level);

	// Media time alarm, video drip feed, background
	private static native int pSetMediaTimeAlarm(long jNativeContextID, long time, int alarmId);
	/**
	 * Wrapped by displayVideoDripPlane. As with pGetCurrenrUserStyle, this name must match the
	 * native side exactly for JNI to bind it.
	 */
	private static native int pDispalyVideoDripPlane(long jNativeContextID, boolean display);
	private static native int pDripFeedData(long jNativeContextID, byte[] data);
	/**
	 * The only native here that returns nothing, so setBackgroundColor has to ask pGetResult for
	 * its code.
	 */
	private static native void pSetBackgroundColor(long jNativeContextID, int r, int g, int b);
	/**
	 * imageBits is an int that carries a native image pointer, so the pointer must fit in 32 bits.
	 */
	private static native int pDrawBackgroundImagePointer(long jNativeContextID, int imageBits, int x,
			int y, int width, int height);

	/**
	 * Public function.
	 */

	// Playlist
	public int checkPlayList(int playList) {
		// The context id is read before the lock is taken; the lock guards only the native call.
		long jNativeContextID = MainXletContext.getNativeContextID();
		// The lock object comes from MainXletContext, and AppsDatabaseHelper locks on it too, so
		// calls from both classes are serialized against each other.
		synchronized (MainXletContext.getNativeLock()) {
			// One expression stores the code in the shared field and returns it, while still
			// holding the lock.
			return m_nResult = pCheckPlayList(jNativeContextID, playList);
		}
	}

	/**
	 * Returns the native code of the prefetch request; getResult then gives the same code until
	 * another call replaces it.
	 */
	public int prefetchPlayList(int playList) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPrefetchPlayList(jNativeContextID, playList);
		}
	}

	/**
	 * Every argument is forwarded as given. No default is filled in on the Java side, so callers
	 * supply all eight values.
	 */
	public int playPlayList(int playList, int mark, int item, int primaryVideo, int primaryAudio,
			int secondaryVideo, int secondaryAudio, int pgTextST) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayPlayList(jNativeContextID, playList, mark, item, primaryVideo,
					primaryAudio, secondaryVideo, secondaryAudio, pgTextST);
		}
	}

	/**
	 * Starts from a media time instead of a mark. startTime is the last argument here, just as it
	 * is in the native.
	 */
	public int playPlayListAtTime(int playList, int primaryVideo, int primaryAudio, int secondaryVideo,
			int secondaryAudio, int pgTextST, long startTime) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayPlayListAtTime(jNativeContextID, playList, primaryVideo,
					primaryAudio, secondaryVideo, secondaryAudio, pgTextST, startTime);
		}
	}

	/**
	 * Takes no argument besides the context id and returns the native code of the stop.
	 */
	public int stopPlayList() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pStopPlayList(jNativeContextID);
		}
	}

	/**
	 * stopTime is a long passed on unchanged, in the same unit as the other times of this class.
	 */
	public int setPlayListStopTime(long stopTime) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPlayListStopTime(jNativeContextID, stopTime);
		}
	}

	/**
	 * Query pattern: the value is fetched first, then pGetResult reads the code of that same call.
	 * Both run inside one lock, so no other native call can slip in between and change the code.
	 */
	public long getPlayListDuration() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetPlayListDuration(jNativeContextID);
			// Storing the code here is the only way callers learn whether the duration is valid,
			// since the long value carries no status of its own.
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Same two-step query as getPlayListDuration, under a single lock.
	 */
	public long getCurrentMediaNanosecond() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetCurrentMediaNanosecond(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * The float speed carries no status, so check getResult after the call.
	 */
	public float getCurrentSpeed() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			float value = pGetCurrentSpeed(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Returns the code of the rate change; the speed actually in effect is read separately through
	 * getCurrentSpeed.
	 */
	public int setRate(float rate) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetRate(jNativeContextID, rate);
		}
	}

	/**
	 * Sets or clears still according to on and returns the native code.
	 */
	public int still(boolean on) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pStill(jNativeContextID, on);
		}
	}

	/**
	 * @return the still mode of the current playlist item; 2 lets a started player change its
	 *         playlist.
	 */
	public int getStillMode(int playList, int item) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// playList and item are passed on together; the mode is the return value and the
			// status goes to m_nResult.
			int value = pGetStillMode(jNativeContextID, playList, item);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * @return 1 sequential, 2 random, 3 shuffle.
	 */
	public int getPlayListPlaybackType(int playList) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The type is the return value and the status is stored for getResult, as in every
			// query here.
			int value = pGetPlayListPlaybackType(jNativeContextID, playList);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * A false return alone does not show whether the call succeeded; the code stored right after
	 * does.
	 */
	public boolean isPlayListWithPiP(int playList, int item) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pIsPlayListWithPiP(jNativeContextID, playList, item);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Both video planes are switched in a single native call under one lock.
	 */
	public int activateVideo(boolean primary, boolean secondary) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pActivateVideo(jNativeContextID, primary, secondary);
		}
	}

	// Marks, items, angles, UO mask
	public int skipToMark(int mark) {
		// Jumps to a mark by id, for example one returned by getNextMarkId or getPreviousMarkId.
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSkipToMark(jNativeContextID, mark);
		}
	}

	/**
	 * markType is passed as given; the id returned can be handed to skipToMark.
	 */
	public int getNextMarkId(int markType) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetNextMarkId(jNativeContextID, markType);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int getPreviousMarkId(int markType) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetPreviousMarkId(jNativeContextID, markType);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * item is passed unchanged, and the native code is returned directly.
	 */
	public int linkPlayItemInPlayList(int item) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pLinkPlayItemInPlayList(jNativeContextID, item);
		}
	}

	/**
	 * The angle count is a value whose status comes from pGetResult.
	 */
	public int getNumberOfAngles() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetNumberOfAngles(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int getCurrentAngleNum() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetCurrentAngleNum(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * No range check is made here; callers can use getNumberOfAngles first to keep angle within
	 * range.
	 */
	public int selectAngle(int angle) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSelectAngle(jNativeContextID, angle);
		}
	}

	/**
	 * @return 64 entries, true where the user operation is masked.
	 */
	public boolean[] getUOMaskTable() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The wrapper returns the array it gets from native code without copying it.
			boolean[] value = pGetUOMaskTable(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	// Subtitles
	/**
	 * @return the current PG/TextST stream number; 4095 when none.
	 */
	public int getCurrentSTStreamNum() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetCurrentSTStreamNum(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * @return 1 PG, 2 TextST.
	 */
	public int getCurrentSTStreamType() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetCurrentSTStreamType(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * The count and the languages come from separate lock holds, so a count read here and a
	 * language array read next are not taken together as one step.
	 */
	public int getNumberOfSTStreams() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetNumberOfSTStreams(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public String[] getSTStreamLanguages() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			String[] value = pGetSTStreamLanguages(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Fetches one stream's language by number; its status is stored separately from the returned
	 * string.
	 */
	public String getSTStreamLanguage(int stream) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			String value = pGetSTStreamLanguage(jNativeContextID, stream);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * The stream number is forwarded unchanged and the native code is returned.
	 */
	public int selectPGtextSTStream(int stream) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSelectPGtextSTStream(jNativeContextID, stream);
		}
	}

	/**
	 * Reads the on/off state that setPGtextSTStreamState sets.
	 */
	public boolean getSTStreamState() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetSTStreamState(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int setPGtextSTStreamState(boolean on) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPGtextSTStreamState(jNativeContextID, on);
		}
	}

	/**
	 * Calls pGetCurrenrUserStyle and pairs its value with the code from pGetResult.
	 */
	public int getCurrentUserStyle() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetCurrenrUserStyle(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int getNumberOfUserStyles() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetNumberOfUserStyles(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * The style number is forwarded unchanged, with no check against getNumberOfUserStyles.
	 */
	public int selectUserStyle(int style) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSelectUserStyle(jNativeContextID, style);
		}
	}

	public boolean getPiPPGtextSTStreamValid() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetPiPPGtextSTStreamValid(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Sets the flag that getPiPPGtextSTStreamValid reads.
	 */
	public int setPiPPGtextSTStreamValid(boolean valid) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPiPPGtextSTStreamValid(jNativeContextID, valid);
		}
	}

	// Audio streams
	public int getNumberOfAudioStreams(int kind) {
		// kind is forwarded as given; the count comes back with its status stored in m_nResult.
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetNumberOfAudioStreams(jNativeContextID, kind);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int getCurrentAudioStreamNum(int kind) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetCurrentAudioStreamNum(jNativeContextID, kind);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public String[] getAudioStreamLanguages(int kind) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			String[] value = pGetAudioStreamLanguages(jNativeContextID, kind);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Needs both kind and stream to find one language; the status is stored after the read.
	 */
	public String getAudioStreamLanguage(int kind, int stream) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			String value = pGetAudioStreamLanguage(jNativeContextID, kind, stream);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * The selection code comes straight from native code and is also stored in m_nResult.
	 */
	public int selectAudioStream(int kind, int stream) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSelectAudioStream(jNativeContextID, kind, stream);
		}
	}

	// PiP
	public int getSecondaryVideoStreamNum() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			int value = pGetSecondaryVideoStreamNum(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Selects a secondary video stream by number and returns the native code.
	 */
	public int selectSecondaryVideoStream(int stream) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSelectSecondaryVideoStream(jNativeContextID, stream);
		}
	}

	/**
	 * Each of these three PiP flags is read with its own native call and lock hold.
	 */
	public boolean getPiPDisplay() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetPiPDisplay(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public boolean getPiPFullScreen() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetPiPFullScreen(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public boolean getPiPSyncedDuringTrickPlay() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetPiPSyncedDuringTrickPlay(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public int setPiPDisplay(boolean display) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPiPDisplay(jNativeContextID, display);
		}
	}

	public int setPiPFullScreen(boolean fullScreen) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPiPFullScreen(jNativeContextID, fullScreen);
		}
	}

	/**
	 * Starting and stopping asynchronous PiP are separate calls, each returning its own code.
	 */
	public int startAsynchronousPiP() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pStartAsynchronousPiP(jNativeContextID);
		}
	}

	public int stopAsynchronousPiP() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pStopAsynchronousPiP(jNativeContextID);
		}
	}

	/**
	 * Reads the PiP time; its status comes from pGetResult as in the other queries.
	 */
	public long getPiPCurrentTime() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetPiPCurrentTime(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	// Gains, mute, panning, metadata
	public float getPSAudioGain(int kind) {
		// kind chooses which gain is read; the float returned has no status of its own.
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			float value = pGetPSAudioGain(jNativeContextID, kind);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * level is a float passed unchanged, with no range check in Java.
	 */
	public int setPSAudioGain(int kind, float level) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPSAudioGain(jNativeContextID, kind, level);
		}
	}

	public int setMute(int kind, int resourceId, boolean mute) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetMute(jNativeContextID, kind, resourceId, mute);
		}
	}

	/**
	 * Reads mute for the same kind and resource id pair that setMute takes.
	 */
	public boolean getMute(int kind, int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetMute(jNativeContextID, kind, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * X and Y are read by two separate calls, so a value set between them could mix old and new
	 * panning.
	 */
	public float getPanningX(int kind, int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			float value = pGetPanningX(jNativeContextID, kind, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public float getPanningY(int kind, int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			float value = pGetPanningY(jNativeContextID, kind, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Sets both coordinates in one native call, so x and y change together.
	 */
	public int setPanning(int kind, int resourceId, float x, float y) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetPanning(jNativeContextID, kind, resourceId, x, y);
		}
	}

	public boolean getBDJMetadataOn() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			boolean value = pGetBDJMetadataOn(jNativeContextID);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Switches the metadata flag that getBDJMetadataOn reads.
	 */
	public int setBDJMetadataOn(boolean on) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetBDJMetadataOn(jNativeContextID, on);
		}
	}

	// Interactive audio (sound clips)
	public int playInteractiveAudio(int resourceId, String filePath) {
		// Overloads choose the clip source by argument type: a path here, raw bytes or a sound id
		// in the next two. Each maps to its own native.
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioFile(jNativeContextID, resourceId, filePath);
		}
	}

	public int playInteractiveAudio(int resourceId, byte[] clipData) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioData(jNativeContextID, resourceId, clipData);
		}
	}

	public int playInteractiveAudio(int resourceId, int soundId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioSound(jNativeContextID, resourceId, soundId);
		}
	}

	/**
	 * Adds a start and a stop time to the path-based play.
	 */
	public int playInteractiveAudioAtTime(int resourceId, String filePath, long startTime, long stopTime) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioFileAtTime(jNativeContextID, resourceId, filePath,
					startTime, stopTime);
		}
	}

	public int playInteractiveAudioAtTime(int resourceId, byte[] clipData, long startTime, long stopTime) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioDataAtTime(jNativeContextID, resourceId, clipData,
					startTime, stopTime);
		}
	}

	public int playInteractiveAudioAtTime(int resourceId, int soundId, long startTime, long stopTime) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pPlayInteractiveAudioSoundAtTime(jNativeContextID, resourceId, soundId,
					startTime, stopTime);
		}
	}

	/**
	 * Stops the clip on one resource id and returns the code.
	 */
	public int stopInteractiveAudio(int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pStopInteractiveAudio(jNativeContextID, resourceId);
		}
	}

	/**
	 * Returns the load code directly, with no resource id involved.
	 */
	public int loadAudioFileToBuffer(String filePath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pLoadAudioFileToBuffer(jNativeContextID, filePath);
		}
	}

	/**
	 * The duration overloads follow the same path, bytes and sound id split as the play overloads.
	 */
	public long getInteractiveAudioDuration(String filePath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetInteractiveAudioDurationFile(jNativeContextID, filePath);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public long getInteractiveAudioDuration(byte[] clipData) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetInteractiveAudioDurationData(jNativeContextID, clipData);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public long getInteractiveAudioDuration(int soundId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetInteractiveAudioDurationSound(jNativeContextID, soundId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * @return 0 when the clip of that resource is stopped, 1 when it plays.
	 */
	public int getInteractiveAudioPBState(int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// Check getResult before trusting the state, since a failed call still returns an int.
			int value = pGetInteractiveAudioPBState(jNativeContextID, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * Reads the playing time of one resource's clip as a long, with status from pGetResult.
	 */
	public long getIACurrentNanosecondTime(int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			long value = pGetIACurrentNanosecondTime(jNativeContextID, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	public float getInteractiveGainLevel(int resourceId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			float value = pGetInteractiveGainLevel(jNativeContextID, resourceId);
			m_nResult = pGetResult(jNativeContextID);
			return value;
		}
	}

	/**
	 * level is forwarded as given for that resource id; the code is returned.
	 */
	public int setInteractiveGainLevel(int resourceId, float level) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return m_nResult = pSetInteractiveGainLevel(jNativeContextID, resourceId, level);
		}
	}

	// Media time alarm, video drip feed, background
	/**
	 * Asks for playback status 17 with this time when the media time reaches it.
	 */
	public int setMediaTimeAlarm(long time, int alarmId) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The return is only the code of setting the alarm; the status 17 report comes later
			// from the native side.
			return m_nResult = pSetMediaTimeAlarm(jNativeContextID, time, alarmId);
		}
	}

	public int displayVideoDripPlane(boolean display) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// Calls pDispalyVideoDripPlane to show or hide the drip plane.
			return m_nResult = pDispalyVideoDripPlane(jNativeContextID, display);
		}
	}

	public int dripFeedData(byte[] data) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// The byte array is passed to native code as is; the wrapper returns the native code.
			return m_nResult = pDripFeedData(jNativeContextID, data);
		}
	}

	public void setBackgroundColor(int r, int g, int b) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// Has no return value, so callers read getResult to learn whether the color was set.
			pSetBackgroundColor(jNativeContextID, r, g, b);
			m_nResult = pGetResult(jNativeContextID);
		}
	}

	/**
	 * Draws the image whose pixels are at imageBits (a native image pointer) on the background
	 * plane.
	 */
	public int drawBackgroundImagePointer(int imageBits, int x, int y, int width, int height) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			// Position and size are forwarded with the pointer; the code is returned and also
			// stored.
			return m_nResult = pDrawBackgroundImagePointer(jNativeContextID, imageBits, x, y, width, height);
		}
	}
}
