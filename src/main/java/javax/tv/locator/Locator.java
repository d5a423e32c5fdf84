package javax.tv.locator;

/**
 * An opaque reference to a resource (a service, a component, a file...), identified by its
 * external (URL) form.
 */
public interface Locator {
    public boolean hasMultipleTransformations();

    public boolean equals(Object o);

    public int hashCode();

    public String toString();

    public String toExternalForm();
}
