/*
 * Callback interface for objects notified of user preference changes.
 */
package org.dvb.user;

import java.util.EventListener;

public interface UserPreferenceChangeListener extends EventListener {
	public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent event);
}
