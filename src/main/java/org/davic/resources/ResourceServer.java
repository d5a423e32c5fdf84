package org.davic.resources;

/**
 * Manages a scarce resource and reports its reservation changes.
 */
public interface ResourceServer {
    public void addResourceStatusEventListener(ResourceStatusListener listener);

    public void removeResourceStatusEventListener(ResourceStatusListener listener);
}
