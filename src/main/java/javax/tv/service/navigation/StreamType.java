/*
 * Enumerates elementary stream kinds as ServiceComponent.getStreamType reports them; each constant
 * is a unique instance compared by reference, and the protected constructor lets subclasses add
 * kinds.
 */
package javax.tv.service.navigation;

/**
 * The kind of an elementary stream.
 */
public class StreamType {
    public static final StreamType VIDEO = new StreamType("VIDEO");
    public static final StreamType AUDIO = new StreamType("AUDIO");
    public static final StreamType DATA = new StreamType("DATA");
    public static final StreamType SUBTITLES = new StreamType("SUBTITLES");
    public static final StreamType SECTIONS = new StreamType("SECTIONS");
    public static final StreamType UNKNOWN = new StreamType("UNKNOWN");

    private final String m_name;

    protected StreamType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
