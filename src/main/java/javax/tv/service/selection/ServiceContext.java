package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An environment in which a service is presented. Selection is asynchronous: its outcome is
 * reported to the ServiceContextListeners.
 */
public interface ServiceContext {
    public void select(Service selection) throws SecurityException;

    public void select(Locator[] components) throws InvalidLocatorException,
            InvalidServiceComponentException, SecurityException;

    public void stop() throws SecurityException;

    public void destroy() throws SecurityException;

    public ServiceContentHandler[] getServiceContentHandlers() throws SecurityException;

    public Service getService();

    public void addListener(ServiceContextListener listener);

    public void removeListener(ServiceContextListener listener);
}
