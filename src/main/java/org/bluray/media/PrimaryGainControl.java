package org.bluray.media;

import javax.media.GainControl;

/**
 * Gain of the primary audio stream.
 */
public interface PrimaryGainControl extends GainControl {
}
