package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Component;

/**
 * Runtime access to the xlet that owns a scene or a component.
 */
public final class HPrivateInterface
{
    public static MainXletContext getHSceneXletContext(HScene scene)
    {
        return (scene == null) ? null : scene.getXletContext();
    }

    /**
     * @return the context of the HScene the component is in, or null when it is in none
     */
    public static MainXletContext getComponentXletContext(Component component)
    {
        for (Component c = component; c != null; c = c.getParent())
        {
            if (c instanceof HScene)
                return ((HScene) c).getXletContext();
        }
        return null;
    }

    private HPrivateInterface()
    {
    }
}
