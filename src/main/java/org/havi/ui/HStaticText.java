package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

/**
 * Non-interactive text. Its look must be an HTextLook; the default look is kept per xlet in the
 * context's default look store.
 */
public class HStaticText extends HVisible
{
    private static final long serialVersionUID = 4352450387189482885L;

    public HStaticText(String textNormal, int x, int y, int width, int height)
    {
        super(getDefaultLook(), x, y, width, height);
        setTextContent(textNormal, NORMAL_STATE);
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
