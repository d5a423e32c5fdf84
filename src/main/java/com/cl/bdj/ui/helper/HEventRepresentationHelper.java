package com.cl.bdj.ui.helper;

import org.havi.ui.event.HEventRepresentation;

/**
 * Representation of one key, identified by its key code. The string, colour, symbol and type are
 * filled in by HRcCapabilities through the protected HEventRepresentation setters.
 */
public class HEventRepresentationHelper extends HEventRepresentation
{
    private final int m_id;

    public HEventRepresentationHelper(int keyCode)
    {
        super();
        m_id = keyCode;
    }

    /**
     * @return the key code this representation describes
     */
    public int getId()
    {
        return m_id;
    }
}
