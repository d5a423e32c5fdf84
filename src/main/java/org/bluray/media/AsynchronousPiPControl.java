package org.bluray.media;

import javax.media.Time;

/**
 * Picture-in-picture presented independently of the primary video's timeline.
 */
public interface AsynchronousPiPControl extends PiPControl {
    public void start();

    public void stop();

    public void pause();

    public boolean resume();

    public Time getElapsedTime();
}
