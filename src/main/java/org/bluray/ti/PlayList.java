package org.bluray.ti;

import javax.tv.service.SIElement;

/**
 * A playlist of the disc; its locator is "bd://PLAYLIST:nnnnn".
 */
public interface PlayList extends SIElement {
    /**
     * The playlist file name without its ".mpls" extension, e.g. "00001".
     */
    public String getFileName();
}
