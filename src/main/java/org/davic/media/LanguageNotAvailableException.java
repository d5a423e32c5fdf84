package org.davic.media;

public class LanguageNotAvailableException extends Exception {
    public LanguageNotAvailableException() {
    }

    public LanguageNotAvailableException(String reason) {
        super(reason);
    }
}
