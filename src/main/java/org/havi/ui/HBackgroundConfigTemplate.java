/*
 * A screen configuration template for backgrounds, adding still-image and changeable-single-color
 * preferences whose match contributions are added to the superclass score.
 */
package org.havi.ui;

public class HBackgroundConfigTemplate extends HScreenConfigTemplate {

	public static final int CHANGEABLE_SINGLE_COLOR = 10;

	public static final int STILL_IMAGE = 11;

	public HBackgroundConfigTemplate() {
		super();
	}

	public int getPreferencePriority(int preference) {
		return super.getPreferencePriority(preference);
	}

	public boolean isConfigSupported(HBackgroundConfiguration hbc) {
		// A score of zero counts as unsupported, and only a positive total passes.
		return matchScore(hbc) > 0;
	}

	public void setPreference(int preference, int priority) {
		super.setPreference(preference, priority);
	}

	boolean isPreferenceWithoutObj(int preference) {
		// Marks the background preferences, and the pixel-aligned one, as preferences that are set
		// without an accompanying object value.
		return super.isPreferenceWithoutObj(preference)
				|| preference == STILL_IMAGE
				|| preference == CHANGEABLE_SINGLE_COLOR
				|| preference == VIDEO_GRAPHICS_PIXEL_ALIGNED;
	}

	boolean isPrefernenceWithObj(int pref) {
		return pref == CHANGEABLE_SINGLE_COLOR || pref == STILL_IMAGE;
	}

	boolean isValid() {
		if (!super.isValid()) {
			return false;
		}

		return true;
	}

	int matchScore(HBackgroundConfiguration hbc) {
		int score = 0;
		int nScore;
		nScore = super.matchScore(hbc);
		score += nScore;

		// priority 3: don't care
		int priority = this.getPreferencePriority(STILL_IMAGE);
		if (priority != DONT_CARE) {
			// The still-image preference is satisfied only when the configuration is a
			// HStillImageBackgroundConfiguration.
			nScore = this.matchScoreOnePreference(priority, (hbc instanceof HStillImageBackgroundConfiguration));
			score += nScore;
		}

		priority = this.getPreferencePriority(CHANGEABLE_SINGLE_COLOR);
		if (priority != DONT_CARE) {
			// Every background configuration is treated as meeting the changeable-single-color
			// preference.
			nScore = this.matchScoreOnePreference(priority, true);
			score += nScore;
		}
		if (score < 0)
			return score;
		else
			return score;
	}
}
