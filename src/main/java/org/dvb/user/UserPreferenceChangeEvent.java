package org.dvb.user;

import java.util.EventObject;

/**
 * Sent when a preference is written; the source is the preference name.
 */
public class UserPreferenceChangeEvent extends EventObject {
	public UserPreferenceChangeEvent(String preferenceName) {
		super(preferenceName);
	}

	public String getName() {
		return (String) getSource();
	}
}
