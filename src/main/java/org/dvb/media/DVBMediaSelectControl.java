package org.dvb.media;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Media selection by locator, plus the selection of a service's (here: playlist's) default media
 * components.
 */
public interface DVBMediaSelectControl extends MediaSelectControl {
    public void selectServiceMediaComponents(Locator locator) throws InvalidLocatorException,
            InvalidServiceComponentException, InsufficientResourcesException;
}
