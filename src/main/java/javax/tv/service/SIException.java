package javax.tv.service;

/**
 * Base of the service information and selection exceptions.
 */
public class SIException extends Exception {
    public SIException() {
    }

    public SIException(String reason) {
        super(reason);
    }
}
