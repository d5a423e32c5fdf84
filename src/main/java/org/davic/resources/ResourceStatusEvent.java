package org.davic.resources;

import java.util.EventObject;

/**
 * A change of the reservation state of a resource; the source is the resource.
 */
public class ResourceStatusEvent extends EventObject {
    public ResourceStatusEvent(Object source) {
        super(source);
    }
}
