/*
 * Names the SI format an element comes from, as SIElement.getServiceInformationType returns it;
 * each constant is a single shared instance, so compare with ==.
 */
package javax.tv.service;

/**
 * The format of the service information an SI element comes from.
 */
public class ServiceInformationType {
    public static final ServiceInformationType ATSC_PSIP = new ServiceInformationType("ATSC_PSIP");
    public static final ServiceInformationType DVB_SI = new ServiceInformationType("DVB_SI");
    public static final ServiceInformationType SCTE_SI = new ServiceInformationType("SCTE_SI");
    public static final ServiceInformationType UNKNOWN = new ServiceInformationType("UNKNOWN");

    private final String m_name;

    /**
     * Protected so subclasses can add formats; the name is used only by toString.
     */
    protected ServiceInformationType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
