package org.bluray.ui;

import org.havi.ui.HVideoConfigTemplate;

/**
 * A video configuration template with the Blu-ray preferences.
 */
public class BDVideoConfigTemplate extends HVideoConfigTemplate {
    /** Preference: the video resolution is kept when the graphics resolution changes. */
    public static final int KEEP_RESOLUTION = 16;

    public BDVideoConfigTemplate() {
    }
}
