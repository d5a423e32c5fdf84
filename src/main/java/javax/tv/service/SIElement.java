package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * A service information element that a locator identifies.
 */
public interface SIElement extends SIRetrievable {
    public Locator getLocator();

    public boolean equals(Object o);

    public int hashCode();

    public ServiceInformationType getServiceInformationType();
}
