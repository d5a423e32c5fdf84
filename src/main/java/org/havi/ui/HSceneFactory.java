package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.main.BDRootScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands out one scene per xlet: the calling xlet's default scene covers the root scene and is
 * added on top of it, hidden. Scenes of xlets whose context is disposed are dropped.
 */
public class HSceneFactory
{
    private static final HSceneFactory s_instance = new HSceneFactory();

    /** MainXletContext -> HScene */
    private final Map m_scenes = new HashMap();

    public static HSceneFactory getInstance()
    {
        return s_instance;
    }

    /**
     * @return the calling xlet's scene, made on first use; null outside an xlet
     */
    public HScene getDefaultHScene()
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        if (context == null)
            return null;
        ArrayList stale;
        HScene scene;
        synchronized (this)
        {
            stale = removeDisposed();
            scene = (HScene) m_scenes.get(context);
        }
        for (int i = 0; i < stale.size(); i++)
            ((HScene) stale.get(i)).disposeScene();
        if (scene != null)
            return scene;

        BDRootScene.waitForRootSceneReady();
        BDRootScene root = BDRootScene.getRootScene();
        synchronized (this)
        {
            scene = (HScene) m_scenes.get(context);
            if (scene == null)
            {
                scene = new HScene(context);
                scene.setBounds(0, 0, root.getWidth(), root.getHeight());
                root.add(scene, 0);
                m_scenes.put(context, scene);
            }
        }
        return scene;
    }

    /**
     * Takes the scene off the screen and the root scene; its xlet gets a new one next time.
     */
    public void dispose(HScene scene)
    {
        if (scene == null)
            return;
        synchronized (this)
        {
            m_scenes.values().remove(scene);
        }
        scene.disposeScene();
    }

    private ArrayList removeDisposed()
    {
        ArrayList stale = new ArrayList();
        Iterator it = m_scenes.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (((MainXletContext) entry.getKey()).isDisposed())
            {
                stale.add(entry.getValue());
                it.remove();
            }
        }
        return stale;
    }

    protected HSceneFactory()
    {
    }
}
