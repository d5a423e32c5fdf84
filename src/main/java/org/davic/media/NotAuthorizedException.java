package org.davic.media;

public class NotAuthorizedException extends Exception {
    public NotAuthorizedException() {
    }

    public NotAuthorizedException(String reason) {
        super(reason);
    }
}
