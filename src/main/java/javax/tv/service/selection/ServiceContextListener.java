/*
 * Receives every ServiceContextEvent subtype, such as selection outcomes and termination.
 */
package javax.tv.service.selection;

import java.util.EventListener;

public interface ServiceContextListener extends EventListener {
    public void receiveServiceContextEvent(ServiceContextEvent e);
}
