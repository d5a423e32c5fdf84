/*
 * Extends the screen configuration template with video preferences. GRAPHICS_MIXING and
 * KEEP_RESOLUTION are accepted as preferences that carry an object, and
 * VIDEO_GRAPHICS_PIXEL_ALIGNED as one without an object. The inherited match score is extended
 * with the configuration's keep-resolution flag. The accessors and setPreference just forward to
 * the base class.
 */
package org.havi.ui;

import org.bluray.ui.BDVideoConfigTemplate;

public class HVideoConfigTemplate extends HScreenConfigTemplate {

    public static final int GRAPHICS_MIXING = 15;

    public Object getPreferenceObject(int prefName) {

        return super.getPreferenceObject(prefName);
    }

    public int getPreferencePriority(int prefName) {

        return super.getPreferencePriority(prefName);
    }

    public boolean isConfigSupported(HVideoConfiguration hConfig) {

        int matchScore = matchScore(hConfig);
        // Any positive score counts as supported. For example, a score of 3 is accepted, while 0
        // or a negative score is rejected.
        if (matchScore <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setPreference(int prefName, java.lang.Object prefObj, int priority) {

        super.setPreference(prefName, prefObj, priority);

    }

    // Base method overwritten
    boolean isPreferenceWithObj(int prefName) {

        return super.isPreferenceWithObj(prefName) ||
                prefName == GRAPHICS_MIXING ||
                prefName == BDVideoConfigTemplate.KEEP_RESOLUTION;
    }

    boolean isPreferenceWithoutObj(int prefName) {

        return super.isPreferenceWithoutObj(prefName) ||
                prefName == VIDEO_GRAPHICS_PIXEL_ALIGNED;
    }

    int matchScore(HVideoConfiguration hConfig) {

        int score = super.matchScore(hConfig);

        // preference 16 is matched against the configuration's keep-resolution flag
        int keepResolutionPriority = getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION);
        // When the keep-resolution priority is DONT_CARE, the configuration's flag is ignored and
        // the score stays as the base class computed it.
        if (keepResolutionPriority != DONT_CARE) {
            score += matchScoreOnePreference(keepResolutionPriority, hConfig.getKeepResolution());
        }

        if (score < 0) {
            return score;
        }

        return score;
    }

}
