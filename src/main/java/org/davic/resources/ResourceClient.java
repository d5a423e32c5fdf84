package org.davic.resources;

/**
 * The holder of a scarce resource, asked or told when the resource is taken away.
 */
public interface ResourceClient {
    /**
     * Asks the client to give the resource up; true if it agrees (and has released it).
     */
    public boolean requestRelease(ResourceProxy proxy, Object requestData);

    /** The resource is taken away: the client must stop using it. */
    public void release(ResourceProxy proxy);

    /** The resource has been taken away. */
    public void notifyRelease(ResourceProxy proxy);
}
