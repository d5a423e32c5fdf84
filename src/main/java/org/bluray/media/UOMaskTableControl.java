package org.bluray.media;

import javax.media.Control;

/**
 * The user operation mask table of the current playlist and play item.
 */
public interface UOMaskTableControl extends Control {
    public void addUOMaskTableEventListener(UOMaskTableListener listener);

    public void removeUOMaskTableEventListener(UOMaskTableListener listener);

    /**
     * One entry per user operation; true means the operation is masked.
     */
    public boolean[] getMaskedUOTable();
}
