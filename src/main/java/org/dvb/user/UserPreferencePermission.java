package org.dvb.user;

import java.security.BasicPermission;

/**
 * Permission to read ("read") or write ("write") the user preferences that are not freely
 * readable.
 */
public final class UserPreferencePermission extends BasicPermission {
	public UserPreferencePermission(String name) {
		super(name);
	}

	public UserPreferencePermission(String name, String actions) {
		super(name);
	}
}
