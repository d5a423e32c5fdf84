package javax.tv.service.navigation;

/**
 * The physical delivery system of a service; extended by the platforms (e.g. BD-ROM).
 */
public class DeliverySystemType {
    public static final DeliverySystemType SATELLITE = new DeliverySystemType("SATELLITE");
    public static final DeliverySystemType CABLE = new DeliverySystemType("CABLE");
    public static final DeliverySystemType TERRESTRIAL = new DeliverySystemType("TERRESTRIAL");
    public static final DeliverySystemType UNKNOWN = new DeliverySystemType("UNKNOWN");

    private final String m_name;

    protected DeliverySystemType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
