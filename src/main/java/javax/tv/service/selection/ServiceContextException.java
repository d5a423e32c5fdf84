/*
 * General service context error, optionally carrying a reason message.
 */
package javax.tv.service.selection;

import javax.tv.service.SIException;

public class ServiceContextException extends SIException {
    public ServiceContextException() {
    }

    public ServiceContextException(String reason) {
        super(reason);
    }
}
