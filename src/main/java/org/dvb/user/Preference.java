package org.dvb.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A named user preference: its values in order of preference, the most favoured first.
 */
public abstract class Preference {
	private String m_strName;

	private List m_values = new ArrayList();

	protected Preference() {
	}

	public Preference(String name, String value) {
		m_strName = name;
		add(value);
	}

	public Preference(String name, String[] values) {
		m_strName = name;
		add(values);
	}

	public String getName() {
		return m_strName;
	}

	/**
	 * Appends the value as the least favoured one; a value already present moves there. Null is
	 * ignored.
	 */
	public void add(String value) {
		if (null == value) {
			return;
		}
		m_values.remove(value);
		m_values.add(value);
	}

	/**
	 * Appends the values in order, as add(String) does for each.
	 */
	public void add(String[] values) {
		if (null == values) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			add(values[i]);
		}
	}

	/**
	 * The values, most favoured first; an empty array when there are none.
	 */
	public String[] getFavourites() {
		return (String[]) m_values.toArray(new String[m_values.size()]);
	}

	/**
	 * The most favoured value, or null when there are none.
	 */
	public String getMostFavourite() {
		return m_values.isEmpty() ? null : (String) m_values.get(0);
	}

	public void removeAll() {
		m_values.clear();
	}

	public String toString() {
		return m_strName + "=" + m_values;
	}
}
