/*
 * Switches the playlist a player presents, named by a BD locator or a PlayList object;
 * getCurrentPlayList reports it as a locator.
 */
package org.bluray.media;

import javax.media.ClockStartedError;
import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

/**
 * Changes the playlist a player presents.
 */
public interface PlayListChangeControl extends Control {
    public BDLocator getCurrentPlayList();

    public void selectPlayList(BDLocator locator)
            throws InvalidPlayListException, InvalidLocatorException, ClockStartedError;

    /**
     * Unlike the locator variant, declares only InvalidPlayListException.
     */
    public void selectPlayList(PlayList playList) throws InvalidPlayListException;
}
