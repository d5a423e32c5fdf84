package javax.tv.media;

import java.awt.Rectangle;

/**
 * A video size transformation: the source rectangle of the video is scaled and translated onto
 * the destination rectangle, both in AWT screen coordinates.
 */
public class AWTVideoSize {
    private final Rectangle m_source;
    private final Rectangle m_dest;

    public AWTVideoSize(Rectangle source, Rectangle dest) {
        m_source = new Rectangle(source);
        m_dest = new Rectangle(dest);
    }

    public Rectangle getSource() {
        return new Rectangle(m_source);
    }

    public Rectangle getDestination() {
        return new Rectangle(m_dest);
    }

    public boolean equals(Object other) {
        if (!(other instanceof AWTVideoSize)) {
            return false;
        }
        AWTVideoSize o = (AWTVideoSize) other;
        return m_source.equals(o.m_source) && m_dest.equals(o.m_dest);
    }

    public int hashCode() {
        return m_source.hashCode() * 31 + m_dest.hashCode();
    }
}
