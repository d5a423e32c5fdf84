package org.bluray.media;

import javax.media.GainControl;

/**
 * Gain of the whole audio output (primary and secondary audio).
 */
public interface OverallGainControl extends GainControl {
}
