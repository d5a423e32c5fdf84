/*
 * Carries the result code of a background image load to listeners. The code is fixed at
 * construction and read back through getID.
 */
package org.havi.ui.event;

import java.util.EventObject;

/**
 * Outcome of an HBackgroundImage load: loaded, or failed with one of three causes.
 */
public class HBackgroundImageEvent extends EventObject {
    private static final long serialVersionUID = -5329632290183740282L;

    /**
     * FIRST and LAST bound the codes 1..4; the constructor does not check id against them.
     */
    public static final int BACKGROUNDIMAGE_FIRST = 1;
    public static final int BACKGROUNDIMAGE_LOADED = 1;
    public static final int BACKGROUNDIMAGE_FILE_NOT_FOUND = 2;
    public static final int BACKGROUNDIMAGE_IOERROR = 3;
    public static final int BACKGROUNDIMAGE_INVALID = 4;
    public static final int BACKGROUNDIMAGE_LAST = 4;

    private final int m_id;

    public HBackgroundImageEvent(Object source, int id) {
        super(source);
        m_id = id;
    }

    public int getID() {
        return m_id;
    }
}
