package org.davic.net;

/**
 * A locator given by its URL form.
 */
public class Locator implements javax.tv.locator.Locator {
    /** The external form, as given. */
    protected String url;

    protected Locator() {
    }

    public Locator(String url) {
        this.url = url;
    }

    public boolean hasMultipleTransformations() {
        return false;
    }

    public String toExternalForm() {
        return url;
    }

    public String toString() {
        return url;
    }
}
