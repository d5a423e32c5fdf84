package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Image;

/**
 * Non-interactive image. Its look must be an HGraphicLook; the default look is kept per xlet in the
 * context's default look store.
 */
public class HStaticIcon extends HVisible
{
    private static final long serialVersionUID = -2513658452428702340L;

    public HStaticIcon(Image imageNormal, int x, int y, int width, int height)
    {
        super(getDefaultLook(), x, y, width, height);
        setGraphicContent(imageNormal, NORMAL_STATE);
    }

    public static HGraphicLook getDefaultLook()
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        return context.m_defaultLookStore.getHStaticIconDefaultLook();
    }

    public static void setDefaultLook(HGraphicLook look)
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        context.m_defaultLookStore.setHStaticIconDefaultLook(look);
    }

    /**
     * @throws HInvalidLookException when the look is not an HGraphicLook
     */
    public void setLook(HLook look) throws HInvalidLookException
    {
        if (look != null && !(look instanceof HGraphicLook))
            throw new HInvalidLookException();
        super.setLook(look);
    }
}
