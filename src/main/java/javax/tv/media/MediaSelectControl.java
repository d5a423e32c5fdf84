/*
 * Controls which service components a player presents. The caller can replace the whole set, add,
 * remove or swap one component, and read the set presented now.
 */
package javax.tv.media;

import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Selects the service components a player presents. Results are reported to MediaSelectListeners.
 */
public interface MediaSelectControl extends Control {
    public void select(Locator component) throws InvalidLocatorException,
            InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    /**
     * All the components together replace the current selection.
     */
    public void select(Locator[] components) throws InvalidLocatorException,
            InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void add(Locator component) throws InvalidLocatorException,
            InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void remove(Locator component) throws InvalidLocatorException,
            InvalidServiceComponentException, SecurityException;

    /**
     * Swaps one presented component for another in a single operation.
     */
    public void replace(Locator fromComponent, Locator toComponent) throws InvalidLocatorException,
            InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void addMediaSelectListener(MediaSelectListener listener);

    public void removeMediaSelectListener(MediaSelectListener listener);

    /**
     * The components presented now.
     */
    public Locator[] getCurrentSelection();
}
