package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

/**
 * Positions and scales the video on the screen in AWT coordinates.
 */
public interface AWTVideoSizeControl extends Control {
    public AWTVideoSize getSize();

    public AWTVideoSize getDefaultSize();

    public Dimension getSourceVideoSize();

    /**
     * Returns false when the size cannot be applied exactly (then nothing changes).
     */
    public boolean setSize(AWTVideoSize sz);

    /**
     * The nearest size the player supports to the one given.
     */
    public AWTVideoSize checkSize(AWTVideoSize sz);
}
