/*
 * Keeps a change kind and the affected element next to the event source; subclasses recover
 * narrower types from these by casting.
 */
package javax.tv.service;

import java.util.EventObject;

/**
 * Reports that an SI element was added, removed or modified.
 */
public abstract class SIChangeEvent extends EventObject {
    private final SIChangeType m_type;
    private final SIElement m_element;

    public SIChangeEvent(Object source, SIChangeType type, SIElement e) {
        super(source);
        m_type = type;
        m_element = e;
    }

    public SIChangeType getChangeType() {
        return m_type;
    }

    public SIElement getSIElement() {
        return m_element;
    }
}
