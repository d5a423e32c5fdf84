package org.dvb.user;

/**
 * A preference with one of the standard names. Besides the DVB names, the audio and subtitle
 * language preferences of the player are accepted.
 */
public final class GeneralPreference extends Preference {
	private static final String[] NAMES = { "User Language", "Parental Rating",
			"User Name", "User Address", "User @", "Country Code",
			"Default Font Size", "User Language Audio", "User Language Subtitles" };

	/**
	 * @throws IllegalArgumentException if name is not a standard preference name
	 */
	public GeneralPreference(String name) throws IllegalArgumentException {
		super(checkName(name), new String[0]);
	}

	private static String checkName(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return name;
			}
		}
		throw new IllegalArgumentException("Not a standard preference: " + name);
	}
}
