package javax.tv.service;

/**
 * A pending asynchronous retrieval of service information.
 */
public interface SIRequest {
    /**
     * Cancels the request if it is still pending: the requestor then gets notifyFailure with
     * SIRequestFailureType.CANCELED. Returns false if the result was already delivered.
     */
    public boolean cancel();
}
