/*
 * Keeps one shared in-memory list of named preferences for the process. It is seeded at
 * construction with language, parental level, country, audio and subtitle language from
 * BDJTitleInfoHelper, plus a fixed font size. Reads find an entry by name and copy its favourites
 * into the caller's Preference, optionally filtered against a Facility's supported values. A write
 * replaces any entry with the same name and, for the five player-backed names, pushes the most
 * favourite value back through BDJTitleInfoHelper. It then posts one event to the current
 * context's queue, which calls each registered listener in turn.
 */
package org.dvb.user;

import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.titleinfo.TitleInfoError;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserPreferenceManager {
	/**
	 * The non-zero constants are selectors passed to BDJTitleInfoHelper to choose which player
	 * value to get or set. FAILED is the set result that is treated as an error.
	 */
	private static final int FAILED = 0;
	private static final int USER_LANGUAGE = 1;
	private static final int PARENTAL_RATING = 2;
	private static final int COUNTRY_CODE = 6;
	private static final int USER_LANGUAGE_AUDIO = 7;
	private static final int USER_LANGUAGE_SUBTITLE = 8;
	/**
	 * The single instance is created lazily by getInstance while it holds InstanceLock.
	 */
	private static UserPreferenceManager s_instance = null;
	private static Object InstanceLock = new Object();

	/**
	 * Wrapped as a synchronized list because callers add and remove listeners while callEvent
	 * copies the list on the event queue's side.
	 */
	private List m_userPreferenceChangeListener;

	/**
	 * Not synchronized. After a write, each name occurs at most once, so the first match found by
	 * a read is the only match.
	 */
	private List m_userPreferenceList;

	public static UserPreferenceManager getInstance() {
		synchronized (InstanceLock) {
			if (null == s_instance) {
				s_instance = new UserPreferenceManager();
			}
		}
		return s_instance;
	}

	private UserPreferenceManager() {
		m_userPreferenceChangeListener = Collections.synchronizedList(new LinkedList());
		m_userPreferenceList = new LinkedList();
		// The six entries are added in this order, and the read methods search in list order.
		GeneralPreference pre[] = new GeneralPreference[6];
		pre[0] = new GeneralPreference("User Language");
		String szLanguage = BDJTitleInfoHelper
				.getMostFavourLanguageFromC(USER_LANGUAGE);
		pre[0].add(szLanguage);
		pre[1] = new GeneralPreference("Parental Rating");
		// The numeric level becomes text by concatenation, for example 13 becomes "13".
		String szParentalLevel = ""
				+ BDJTitleInfoHelper.getParentalLevelFromC();
		pre[1].add(szParentalLevel);
		pre[2] = new GeneralPreference("Country Code");
		String szCountryCode = BDJTitleInfoHelper.getCountryFromC();
		pre[2].add(szCountryCode);
		pre[3] = new GeneralPreference("User Language Audio");
		String szAudioLanguage = BDJTitleInfoHelper
				.getMostFavourLanguageFromC(USER_LANGUAGE_AUDIO);
		pre[3].add(szAudioLanguage);
		pre[4] = new GeneralPreference("User Language Subtitles");
		String szSubtitleLanguage = BDJTitleInfoHelper
				.getMostFavourLanguageFromC(USER_LANGUAGE_SUBTITLE);
		pre[4].add(szSubtitleLanguage);
		pre[5] = new GeneralPreference("Default Font Size");
		// The font size is a constant here, and setPreferenceToPBS ignores this name, so a write
		// only changes the list entry.
		pre[5].add("26");
		for (int i = 0; i < pre.length; i++)
			m_userPreferenceList.add(pre[i]);
	}

	public void addUserPreferenceChangeListener(
			UserPreferenceChangeListener listener) {
		// A null listener is ignored rather than rejected.
		if (null == listener)
			return;
		this.m_userPreferenceChangeListener.add(listener);
	}

	public void read(Preference preference) throws SecurityException {
		// The four names listed can be read without a permission check. Any other name, including
		// the audio and subtitle languages, requires UserPreferencePermission("read").
		if (!preference.getName().equals("User Language")
				&& !preference.getName().equals("Parental Rating")
				&& !preference.getName().equals("Country Code")
				&& !preference.getName().equals("Default Font Size")) {
			SecurityManager security = System.getSecurityManager();
			security.checkPermission(new UserPreferencePermission("read"));
		}
		String szReadPreferenceName = preference.getName();
		// An unknown name leaves the caller's preference untouched. Unlike the Facility overload,
		// the caller's existing values are not removed before the stored favourites are added.
		Iterator i = m_userPreferenceList.iterator();
		while (i.hasNext()) {
			Preference pre = (Preference) i.next();
			String szName = pre.getName();
			if (szReadPreferenceName.equals(szName)) {
				preference.add(pre.getFavourites());
				break;
			}
		}
	}

	/**
	 * Always checks permission. If the facility names a different preference, the caller's
	 * preference is emptied. Otherwise only the user favourites that the facility supports are
	 * kept, in the user's order. For example, favourites {"eng","fra","deu"} and supported
	 * {"deu","eng"} give "eng", "deu". If no stored entry matches, the preference is left as
	 * passed.
	 */
	public void read(Preference preference, Facility facility) {
		SecurityManager security = System.getSecurityManager();
		security.checkPermission(new UserPreferencePermission("read"));
		String szRPreference = preference.getName();
		String szFacilityPreference = facility.getPreference();
		if (!szRPreference.equals(szFacilityPreference)) {
			preference.removeAll();
			return;
		} else {
			Iterator i = m_userPreferenceList.iterator();
			while (i.hasNext()) {
				Preference pre = (Preference) i.next();
				String szPreferenceName = pre.getName();
				if (!szPreferenceName.equals(szFacilityPreference))
					continue;
				preference.removeAll();
				String pszUserPreferenceValue[] = pre.getFavourites();
				String pszSupportedPreferenceValue[] = facility
						.getPreferenceValue();
				for (int j = 0; j < pszUserPreferenceValue.length; j++)
					for (int k = 0; k < pszSupportedPreferenceValue.length; k++) {
						if (pszUserPreferenceValue[j]
								.equals(pszSupportedPreferenceValue[k])) {
							preference.add(pszUserPreferenceValue[j]);
							// Stops at the first supported match, so a value listed twice by the
							// facility is still added only once.
							break;
						}
					}
				break;
			}
		}
		return;
	}

	public void removeUserPreferenceChangeListener(
			UserPreferenceChangeListener listener) {
		if (null == listener)
			return;
		if (this.m_userPreferenceChangeListener.contains(listener))
			m_userPreferenceChangeListener.remove(listener);
	}

	public void write(Preference preference)
			throws UnsupportedPreferenceException, IOException {
		// The null check comes before the permission check, so a null argument fails with
		// NullPointerException either way.
		if (null == preference)
			throw new NullPointerException();
		SecurityManager security = System.getSecurityManager();
		security.checkPermission(new UserPreferencePermission("write"));
		String szWPreference = preference.getName();
		String szPreferenceName;
		// Removes every entry with the same name, so the new preference, appended at the end, is
		// the only one with that name.
		Iterator i = m_userPreferenceList.iterator();
		while (i.hasNext()) {
			Preference pre = (Preference) i.next();
			szPreferenceName = pre.getName();
			if (szWPreference.equals(szPreferenceName)) {
				i.remove();
			}
		}
		m_userPreferenceList.add(preference);
		// The list is updated before the player call. If that call reports failure, TitleInfoError
		// propagates with the new value already stored and no listener event is posted.
		setPreferenceToPBS(preference, preference.getMostFavourite());
		informListeners(preference.getName());
	}

	private void informListeners(String szPreferenceName) {
		// No event is queued when nobody is registered at write time. Because callEvent copies the
		// list at dispatch, a listener added after posting but before dispatch is still called.
		if (m_userPreferenceChangeListener.isEmpty())
			return;
		GenPreferNotifyListenerEvent event = new GenPreferNotifyListenerEvent(
				szPreferenceName);
		BDJEventQueue.postEventToCurrentContext(event);
		return;
	}

	private void setPreferenceToPBS(Preference preference,
			String preferenceValue) {

		// Only GeneralPreference instances reach the player. Any name not listed below returns
		// without a call, and that includes "Default Font Size".
		if (!(preference instanceof GeneralPreference)) {
			return;
		}
		int nRet;
		String szPreferenceName = preference.getName();
		// The value is encoded with the platform default charset before being handed to the
		// helper.
		byte[] nPreferenceValue = preferenceValue.getBytes();
		if (szPreferenceName.equals("User Language")) {
			nRet = BDJTitleInfoHelper.setMostFavourLanguageToC(nPreferenceValue,
					USER_LANGUAGE);
		} else if (szPreferenceName.equals("Parental Rating")) {
			nRet = BDJTitleInfoHelper
					.setMostFavourLanguageToC(nPreferenceValue,
							PARENTAL_RATING);
		} else if (szPreferenceName.equals("Country Code")) {
			nRet = BDJTitleInfoHelper.setMostFavourLanguageToC(nPreferenceValue,
					COUNTRY_CODE);
		} else if (szPreferenceName.equals("User Language Audio")) {
			nRet = BDJTitleInfoHelper.setMostFavourLanguageToC(nPreferenceValue,
					USER_LANGUAGE_AUDIO);
		} else if (szPreferenceName.equals("User Language Subtitles")) {
			nRet = BDJTitleInfoHelper.setMostFavourLanguageToC(nPreferenceValue,
					USER_LANGUAGE_SUBTITLE);
		} else
			return;

		if (nRet == FAILED) {
			// The helper's last HRESULT value is carried in the error.
			throw new TitleInfoError(BDJTitleInfoHelper.getHRESULTValue());
		}
		return;
	}

	/**
	 * Queued through BDJEventQueue, which later calls callEvent and then release on this object.
	 */
	private class GenPreferNotifyListenerEvent implements BDJUserEventObject {
		private String m_szPreferenceName = null;

		public GenPreferNotifyListenerEvent(String szPreferenceName) {
			this.m_szPreferenceName = szPreferenceName;
		}

		public void callEvent() {
			// Each listener gets its own event object. The loop runs over a copy, so a listener
			// may add or remove listeners meanwhile.
			Iterator iter = new LinkedList(m_userPreferenceChangeListener).iterator();
			while (iter.hasNext()) {
				UserPreferenceChangeListener listener = (UserPreferenceChangeListener) iter
						.next();
				UserPreferenceChangeEvent event = new UserPreferenceChangeEvent(
						m_szPreferenceName);
				listener.receiveUserPreferenceChangeEvent(event);
			}
		}

		/**
		 * After release the name is null, so the event is not meant to be dispatched again.
		 */
		public void release() {
			this.m_szPreferenceName = null;
		}
	}

}
