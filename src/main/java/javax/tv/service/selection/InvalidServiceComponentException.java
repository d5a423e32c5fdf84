/*
 * Names the component locator that could not be presented, with or without a reason message.
 */
package javax.tv.service.selection;

import javax.tv.locator.Locator;
import javax.tv.service.SIException;

/**
 * Thrown when a service component cannot be presented.
 */
public class InvalidServiceComponentException extends SIException {
    /**
     * Stored as given, without a null check; getInvalidServiceComponent returns it.
     */
    private final Locator m_component;

    public InvalidServiceComponentException(Locator component) {
        m_component = component;
    }

    public InvalidServiceComponentException(Locator component, String reason) {
        super(reason);
        m_component = component;
    }

    public Locator getInvalidServiceComponent() {
        return m_component;
    }
}
