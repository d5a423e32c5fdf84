/*
 * Carries an int reason for a failed selection, drawn from the constants below; OTHER at 255 sits
 * apart from the consecutive codes 1 to 6.
 */
package javax.tv.service.selection;

/**
 * A selection failed; the context keeps presenting what it presented before, if anything.
 */
public class SelectionFailedEvent extends ServiceContextEvent {
    public static final int INTERRUPTED = 1;
    public static final int CA_REFUSAL = 2;
    public static final int CONTENT_NOT_FOUND = 3;
    public static final int MISSING_HANDLER = 4;
    public static final int TUNING_FAILURE = 5;
    public static final int INSUFFICIENT_RESOURCES = 6;
    public static final int OTHER = 255;

    /**
     * Stored unchecked, so a value outside the constants passes through getReason.
     */
    private final int m_reason;

    public SelectionFailedEvent(ServiceContext source, int reason) {
        super(source);
        m_reason = reason;
    }

    public int getReason() {
        return m_reason;
    }
}
