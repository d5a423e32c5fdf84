/*
 * Signals a lack of resources; the optional reason becomes the exception message.
 */
package javax.tv.service.selection;

import javax.tv.service.SIException;

public class InsufficientResourcesException extends SIException {
    public InsufficientResourcesException() {
    }

    public InsufficientResourcesException(String reason) {
        super(reason);
    }
}
