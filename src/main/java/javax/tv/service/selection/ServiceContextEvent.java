package javax.tv.service.selection;

import java.util.EventObject;

/**
 * A change of state of a service context; the source is the context.
 */
public class ServiceContextEvent extends EventObject {
    public ServiceContextEvent(ServiceContext source) {
        super(source);
    }

    public ServiceContext getServiceContext() {
        return (ServiceContext) getSource();
    }
}
