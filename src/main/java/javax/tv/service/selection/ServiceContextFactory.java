/*
 * Lazily creates one ServiceContextFactoryImp on the first getInstance call and returns that same
 * object on every later call.
 */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import com.cl.bdj.titleinfo.ServiceContextFactoryImp;

/**
 * Gives access to the service contexts. On this platform there is exactly one, the title context.
 */
public abstract class ServiceContextFactory {
    private static ServiceContextFactory s_instance = null;

    protected ServiceContextFactory() {
    }

    /**
     * Synchronized so two threads making the first call at once cannot each create an instance.
     */
    public static synchronized ServiceContextFactory getInstance() {
        if (null == s_instance) {
            s_instance = new ServiceContextFactoryImp();
        }
        return s_instance;
    }

    public abstract ServiceContext createServiceContext()
            throws InsufficientResourcesException, SecurityException;

    public abstract ServiceContext getServiceContext(XletContext ctx)
            throws SecurityException, ServiceContextException;

    public abstract ServiceContext[] getServiceContexts();
}
