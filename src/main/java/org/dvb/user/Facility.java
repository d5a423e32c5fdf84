package org.dvb.user;

/**
 * The values of a preference an application supports; UserPreferenceManager.read(Preference,
 * Facility) keeps only the user's values found here.
 */
public class Facility {
	private String m_strPreference;

	private String[] m_values;

	public Facility(String preference, String value) {
		this(preference, new String[] { value });
	}

	public Facility(String preference, String[] values) {
		m_strPreference = preference;
		m_values = (null == values) ? new String[0] : (String[]) values.clone();
	}

	String getPreference() {
		return m_strPreference;
	}

	String[] getPreferenceValue() {
		return m_values;
	}
}
