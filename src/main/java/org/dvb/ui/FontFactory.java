package org.dvb.ui;

import com.cl.bdj.util.DiscFontManager;
import com.cl.bdj.util.FontIndexEntry;

import java.awt.Font;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The fonts of the disc's font index (dvb.fontindex). Each font file of the index is installed in
 * the player under the font's name (DiscFontManager); the host JVM maps that name to the installed
 * font, so createFont asks AWT for the font by its name.
 */
public class FontFactory {
    /** The font names of the index. */
    private final Set m_names = new HashSet();

    /**
     * @throws IOException when the disc has no font index
     */
    public FontFactory() throws FontFormatException, IOException {
        List entries = DiscFontManager.getFontIndexData();
        if (null == entries) {
            throw new IOException("no font index");
        }
        for (Iterator it = entries.iterator(); it.hasNext();) {
            FontIndexEntry entry = (FontIndexEntry) it.next();
            DiscFontManager.getInstance().addDiscFontMap(entry.name, entry.filename);
            m_names.add(entry.name);
        }
    }

    public Font createFont(String name, int style, int size)
            throws FontNotAvailableException, FontFormatException, IOException {
        if (!m_names.contains(name)) {
            throw new FontNotAvailableException(name);
        }
        return new Font(name, style, size);
    }
}
