package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Color;
import java.awt.Font;

/**
 * Non-interactive text. Its look must be an HTextLook; the default look is kept per xlet in the
 * context's default look store.
 */
public class HStaticText extends HVisible
{
    private static final long serialVersionUID = 4352450387189482885L;

    public HStaticText()
    {
        this(null, 0, 0, 0, 0);
    }

    public HStaticText(String textNormal)
    {
        this(textNormal, 0, 0, 0, 0);
    }

    public HStaticText(String textNormal, int x, int y, int width, int height)
    {
        super(getDefaultLook(), x, y, width, height);
        setTextContent(textNormal, NORMAL_STATE);
    }

    public HStaticText(String textNormal, Font font, Color foreground, Color background,
            HTextLayoutManager tlm)
    {
        this(textNormal, 0, 0, 0, 0, font, foreground, background, tlm);
    }

    public HStaticText(String textNormal, int x, int y, int width, int height, Font font,
            Color foreground, Color background, HTextLayoutManager tlm)
    {
        this(textNormal, x, y, width, height);
        setFont(font);
        setForeground(foreground);
        setBackground(background);
        setTextLayoutManager(tlm);
    }

    public static HTextLook getDefaultLook()
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        return context.m_defaultLookStore.getHStaticTextDefaultLook();
    }

    public static void setDefaultLook(HTextLook look)
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        context.m_defaultLookStore.setHStaticTextDefaultLook(look);
    }

    /**
     * @throws HInvalidLookException when the look is not an HTextLook
     */
    public void setLook(HLook look) throws HInvalidLookException
    {
        if (look != null && !(look instanceof HTextLook))
            throw new HInvalidLookException();
        super.setLook(look);
    }
}
