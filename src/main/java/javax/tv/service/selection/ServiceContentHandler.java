package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Presents (part of) the content of the service selected in a service context.
 */
public interface ServiceContentHandler {
    public Locator[] getServiceContentLocators();
}
