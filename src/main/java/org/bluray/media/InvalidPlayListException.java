package org.bluray.media;

import java.io.IOException;

/**
 * Thrown when a playlist does not exist or may not be played from the current title. It is an
 * IOException because a DataSource's connect() reports it.
 */
public class InvalidPlayListException extends IOException {
    public InvalidPlayListException() {
        super();
    }

    public InvalidPlayListException(String reason) {
        super(reason);
    }
}
