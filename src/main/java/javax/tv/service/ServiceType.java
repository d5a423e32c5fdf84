/*
 * Enumerates service kinds as shared instances: equals is not overridden, so a subclass instance
 * with the same name is still a different value. toString returns the name string passed in.
 */
package javax.tv.service;

/**
 * The kind of a service; an enumeration extended by the platforms (e.g. title types).
 */
public class ServiceType {
    public static final ServiceType DIGITAL_TV = new ServiceType("DIGITAL_TV");
    public static final ServiceType DIGITAL_RADIO = new ServiceType("DIGITAL_RADIO");
    public static final ServiceType NVOD_REFERENCE = new ServiceType("NVOD_REFERENCE");
    public static final ServiceType NVOD_TIME_SHIFTED = new ServiceType("NVOD_TIME_SHIFTED");
    public static final ServiceType ANALOG_TV = new ServiceType("ANALOG_TV");
    public static final ServiceType ANALOG_RADIO = new ServiceType("ANALOG_RADIO");
    public static final ServiceType DATA_BROADCAST = new ServiceType("DATA_BROADCAST");
    public static final ServiceType DATA_APPLICATION = new ServiceType("DATA_APPLICATION");
    public static final ServiceType UNKNOWN = new ServiceType("UNKNOWN");

    private final String m_name;

    /**
     * Protected so subclasses can add kinds; the name is kept only for toString.
     */
    protected ServiceType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
