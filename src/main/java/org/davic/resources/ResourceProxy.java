package org.davic.resources;

/**
 * The object through which a client uses a scarce resource.
 */
public interface ResourceProxy {
    public ResourceClient getClient();
}
