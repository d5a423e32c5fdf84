package javax.tv.service;

/**
 * Receives the result of an SIRequest.
 */
public interface SIRequestor {
    public void notifySuccess(SIRetrievable[] result);

    public void notifyFailure(SIRequestFailureType reason);
}
