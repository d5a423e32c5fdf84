package org.bluray.ui;

import java.awt.Component;
import java.awt.Container;

/**
 * An animation whose frames are shown in step with the video frames.
 */
public class FrameAccurateAnimation extends Component {
    protected FrameAccurateAnimation() {
    }

    /**
     * Releases the animation: it is taken off the screen (removed from its container).
     */
    public void destroy() {
        Container parent = getParent();
        if (null != parent) {
            parent.remove(this);
        }
    }
}
