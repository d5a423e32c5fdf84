/*
 * Type-safe enumeration: equals is not overridden, so kinds compare by reference, and the
 * protected constructor lets subclasses add kinds.
 */
package javax.tv.service;

/**
 * The kind of change an SIChangeEvent reports.
 */
public class SIChangeType {
    public static final SIChangeType ADD = new SIChangeType("ADD");
    public static final SIChangeType REMOVE = new SIChangeType("REMOVE");
    public static final SIChangeType MODIFY = new SIChangeType("MODIFY");

    private final String m_name;

    protected SIChangeType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
