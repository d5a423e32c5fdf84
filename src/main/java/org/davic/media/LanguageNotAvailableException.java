package org.davic.media;

public class LanguageNotAvailableException extends Exception {
}
