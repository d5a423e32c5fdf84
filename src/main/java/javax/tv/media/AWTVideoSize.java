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

    public float getXScale() {
        return (float) m_dest.width / m_source.width;
    }

    public float getYScale() {
        return (float) m_dest.height / m_source.height;
    }

    public int getXTranslation() {
        return m_dest.x - Math.round(m_source.x * getXScale());
    }

    public int getYTranslation() {
        return m_dest.y - Math.round(m_source.y * getYScale());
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

    public String toString() {
        return "AWTVideoSize[source=" + m_source + ", dest=" + m_dest + "]";
    }
}
