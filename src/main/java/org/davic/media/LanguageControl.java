package org.davic.media;

import javax.media.Control;

/**
 * Selects a stream by its language (ISO 639-2 code).
 */
public interface LanguageControl extends Control {
    public String[] listAvailableLanguages();

    public void selectLanguage(String lang)
            throws LanguageNotAvailableException, NotAuthorizedException;

    public String getCurrentLanguage();

    public String selectDefaultLanguage() throws NotAuthorizedException;
}
