package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.EventManager;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.main.Graphics2DWrapper;
import com.cl.bdj.ui.helper.HComponentOrderingHelper;
import com.cl.bdj.ui.helper.HEventHelper;
import com.cl.bdj.util.GlobalSettings;
import com.cl.bdj.util.PortingHelper;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.dvb.ui.DVBGraphicsImpl;

/**
 * Top-level container of one xlet, a lightweight child of the root scene (BDRootScene). Scenes
 * come from HSceneFactory and start hidden.
 * <p>
 * With a graphics plane, the scene draws into a buffer of its own size (getGraphics is a
 * Graphics2DWrapper on it) that the root scene composites under the scene's monitor. Under debug
 * AWT there is no buffer: getGraphics is a Graphics2DWrapper on the root frame's graphics moved and
 * clipped to the scene, and the root scene's paint draws the scene straight into the window through
 * update.
 */
public class HScene extends Container implements HComponentOrdering
{
    private static final long serialVersionUID = 3306498386395283652L;

    public static final int NO_BACKGROUND_FILL = 0;
    public static final int BACKGROUND_FILL = 1;

    private final MainXletContext m_context;
    private final HComponentOrderingHelper m_orderingHelper;
    private final Map m_shortcuts = new HashMap();
    private int m_backgroundMode = NO_BACKGROUND_FILL;
    private BufferedImage m_buffer = null;

    HScene(MainXletContext context)
    {
        m_context = context;
        setLayout(null);
        m_orderingHelper = new HComponentOrderingHelper(this);
        super.setVisible(false);
        setFont(new Font("SansSerif", Font.PLAIN, 24));
        setForeground(Color.white);
        setBackground(Color.black);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    MainXletContext getXletContext()
    {
        return m_context;
    }

    /**
     * The scene's drawing buffer, made again whenever the scene size changed; null under debug AWT
     * or while the scene has no area.
     */
    public BufferedImage getBuffer()
    {
        if (GlobalSettings.getInstance().isDebugAWT())
            return null;
        synchronized (this)
        {
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0)
                return null;
            if (m_buffer == null || m_buffer.getWidth() != width
                    || m_buffer.getHeight() != height)
            {
                m_buffer = PortingHelper.getInstance().createBufferedImage(width, height);
            }
            return m_buffer;
        }
    }

    public Graphics getGraphics()
    {
        if (GlobalSettings.getInstance().isDebugAWT())
        {
            Graphics g = super.getGraphics();
            return (g == null) ? null : new Graphics2DWrapper(new DVBGraphicsImpl((Graphics2D) g));
        }
        BufferedImage buffer = getBuffer();
        if (buffer == null)
            return null;
        Graphics2D g = buffer.createGraphics();
        g.setFont(getFont());
        g.setColor(getForeground());
        return new Graphics2DWrapper(new DVBGraphicsImpl(g));
    }

    /**
     * Paints the scene and its children with the given graphics (the root scene calls this on the
     * xlet's event queue). In NO_BACKGROUND_FILL mode the clip area of the buffer is cleared first;
     * under debug AWT the root scene has cleared the window below all scenes.
     */
    public void update(Graphics g)
    {
        boolean buffered = !GlobalSettings.getInstance().isDebugAWT();
        synchronized (this)
        {
            if (m_backgroundMode == NO_BACKGROUND_FILL && buffered)
            {
                Rectangle clip = g.getClipBounds();
                if (clip == null)
                    clip = new Rectangle(0, 0, getWidth(), getHeight());
                if (g instanceof Graphics2D)
                {
                    Graphics2D g2 = (Graphics2D) g;
                    Composite composite = g2.getComposite();
                    g2.setComposite(AlphaComposite.Clear);
                    g2.fillRect(clip.x, clip.y, clip.width, clip.height);
                    g2.setComposite(composite);
                }
                else
                {
                    g.setColor(Color.black);
                    g.fillRect(clip.x, clip.y, clip.width, clip.height);
                }
            }
            paint(g);
        }
        if (buffered)
            BDRootScene.notifyDirty();
    }

    public void paint(Graphics g)
    {
        if (m_backgroundMode == BACKGROUND_FILL && getBackground() != null)
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paint(g);
    }

    /**
     * Showing a scene starts the root scene's presentation and brings the scene to the front.
     * Hiding it clears its area in the debug window, where nothing else would.
     */
    public void setVisible(boolean visible)
    {
        BDRootScene root = BDRootScene.getRootScene();
        if (visible && root != null && getParent() == root)
        {
            root.initPresentation();
            if (root.getComponentCount() > 0 && root.getComponent(0) != this)
                root.bringToFront(this);
        }
        boolean wasVisible = super.isVisible();
        super.setVisible(visible);
        if (!visible && wasVisible)
            clearDebugArea();
    }

    /**
     * The scene becomes the receiver of the remote-control keys, as a focused HComponent does.
     */
    public void requestFocus()
    {
        super.requestFocus();
        EventManager.getInstance().setFocusedComponent(this);
    }

    /**
     * A scene of an xlet whose context is disposed no longer shows.
     */
    public boolean isVisible()
    {
        return super.isVisible() && (m_context == null || !m_context.isDisposed());
    }

    public boolean isDoubleBuffered()
    {
        return !GlobalSettings.getInstance().isDebugAWT();
    }

    public boolean isOpaque()
    {
        Color background = getBackground();
        return m_backgroundMode == BACKGROUND_FILL && background != null
                && background.getAlpha() == 255;
    }

    public void setBackgroundMode(int mode)
    {
        if (mode != NO_BACKGROUND_FILL && mode != BACKGROUND_FILL)
            throw new IllegalArgumentException("invalid background mode " + mode);
        m_backgroundMode = mode;
        repaint();
    }

    /**
     * Makes keyCode action comp while focus is inside this scene. comp must be a component of this
     * scene.
     */
    public boolean addShortcut(int keyCode, HActionable comp)
    {
        if (!(comp instanceof Component) || !isAncestorOf((Component) comp))
            return false;
        synchronized (m_shortcuts)
        {
            m_shortcuts.put(Integer.valueOf(keyCode), comp);
        }
        return true;
    }

    public void removeShortcut(int keyCode)
    {
        synchronized (m_shortcuts)
        {
            m_shortcuts.remove(Integer.valueOf(keyCode));
        }
    }

    public HActionable getShortcutComponent(int keyCode)
    {
        synchronized (m_shortcuts)
        {
            return (HActionable) m_shortcuts.get(Integer.valueOf(keyCode));
        }
    }

    /**
     * Same as HSceneFactory.getInstance().dispose(this).
     */
    public void dispose()
    {
        HSceneFactory.getInstance().dispose(this);
    }

    public Component addAfter(Component component, Component behind)
    {
        return m_orderingHelper.addAfter(component, behind);
    }

    public Component addBefore(Component component, Component front)
    {
        return m_orderingHelper.addBefore(component, front);
    }

    public boolean popToFront(Component component)
    {
        return m_orderingHelper.popToFront(component);
    }

    public boolean pushToBack(Component component)
    {
        return m_orderingHelper.pushToBack(component);
    }

    public boolean pop(Component component)
    {
        return m_orderingHelper.pop(component);
    }

    public boolean push(Component component)
    {
        return m_orderingHelper.push(component);
    }

    public boolean popInFrontOf(Component move, Component behind)
    {
        return m_orderingHelper.popInFrontOf(move, behind);
    }

    public boolean pushBehind(Component move, Component front)
    {
        return m_orderingHelper.pushBehind(move, front);
    }

    /**
     * Called by HSceneFactory: hides the scene, drops its children and shortcuts, and takes it off
     * the root scene.
     */
    void disposeScene()
    {
        setVisible(false);
        removeAll();
        synchronized (m_shortcuts)
        {
            m_shortcuts.clear();
        }
        Container parent = getParent();
        if (parent != null)
        {
            parent.remove(this);
            parent.repaint(getX(), getY(), getWidth(), getHeight());
        }
        synchronized (this)
        {
            m_buffer = null;
        }
    }

    protected void processEvent(AWTEvent event)
    {
        if (HEventHelper.processEvent(this, event))
            return;
        super.processEvent(event);
    }

    /**
     * Under debug AWT a scene that goes away is cleared from the window, and the scenes below are
     * redrawn, by the root scene's repaint of its area.
     */
    private void clearDebugArea()
    {
        BDRootScene root = BDRootScene.getRootScene();
        if (!GlobalSettings.getInstance().isDebugAWT() || root == null || getParent() != root
                || !BDRootScene.isPresentationStarted())
            return;
        root.repaint(getX(), getY(), getWidth(), getHeight());
    }
}
