package org.havi.ui.event;

import java.awt.Color;
import java.awt.Image;

/**
 * How the platform shows an input event to the user: a text, a color and / or a symbol. The type
 * is the bit set of the representations available (ER_TYPE_STRING | ER_TYPE_COLOR |
 * ER_TYPE_SYMBOL). Only the platform builds and fills representations.
 */
public class HEventRepresentation {
    public static final int ER_TYPE_NOT_SUPPORTED = 0;
    public static final int ER_TYPE_STRING = 1;
    public static final int ER_TYPE_COLOR = 2;
    public static final int ER_TYPE_SYMBOL = 4;

    private int m_type = ER_TYPE_NOT_SUPPORTED;
    private String m_string;
    private Color m_color;
    private Image m_symbol;

    protected HEventRepresentation() {
    }

    /**
     * @return true if the event can be represented at all
     */
    public boolean isSupported() {
        return m_type != ER_TYPE_NOT_SUPPORTED;
    }

    protected void setType(int aType) {
        m_type = aType;
    }

    public int getType() {
        return m_type;
    }

    protected void setColor(Color aColor) {
        m_color = aColor;
    }

    public Color getColor() {
        return m_color;
    }

    protected void setString(String aText) {
        m_string = aText;
    }

    public String getString() {
        return m_string;
    }

    protected void setSymbol(Image aSymbol) {
        m_symbol = aSymbol;
    }

    public Image getSymbol() {
        return m_symbol;
    }
}
