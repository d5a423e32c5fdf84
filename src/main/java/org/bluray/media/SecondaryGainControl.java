package org.bluray.media;

import javax.media.GainControl;

/**
 * Gain of the secondary audio stream.
 */
public interface SecondaryGainControl extends GainControl {
}
