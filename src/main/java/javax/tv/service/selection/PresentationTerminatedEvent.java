/*
 * Reports why a service context stopped presenting; getReason returns the int given to the
 * constructor, which is not checked against these constants.
 */
package javax.tv.service.selection;

/**
 * The service context stopped presenting.
 */
public class PresentationTerminatedEvent extends ServiceContextEvent {
    public static final int SERVICE_VANISHED = 1;
    public static final int TUNED_AWAY = 2;
    public static final int RESOURCES_REMOVED = 3;
    public static final int ACCESS_WITHDRAWN = 4;
    public static final int USER_STOP = 5;
    /**
     * Set apart at 255 from the consecutive codes 1 to 5.
     */
    public static final int OTHER = 255;

    private final int m_reason;

    public PresentationTerminatedEvent(ServiceContext source, int reason) {
        super(source);
        m_reason = reason;
    }

    public int getReason() {
        return m_reason;
    }
}
