package javax.tv.locator;

/**
 * Thrown when a locator does not reference a valid resource for the requested operation.
 */
public class InvalidLocatorException extends Exception {
    private final Locator m_locator;

    public InvalidLocatorException(Locator locator) {
        m_locator = locator;
    }

    public InvalidLocatorException(Locator locator, String reason) {
        super(reason);
        m_locator = locator;
    }

    public Locator getInvalidLocator() {
        return m_locator;
    }
}
