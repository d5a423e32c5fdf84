/*
 * Hosts every HScene in one AWT Frame, copies their off-screen buffers into a shared target image,
 * and hands the finished frames to a graphics plane manager. initRootScene creates the single
 * instance and wakes threads blocked in waitForRootSceneReady. initPresentation shows the window,
 * hooks key events for scene shortcuts and starts a thread that runs run(). That loop polls at a
 * fixed latency and, while setDirty has marked changes and apps are active, calls syncGraphics and
 * then updateFrame. updateFrame picks one of three paths: a full redraw, a single-scene
 * pass-through, or a redraw of the union of dirty rectangles.
 */
package com.cl.bdj.main;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJCommand;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.GraphicsPlaneImp;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.GlobalSettings;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.dvb.ui.DVBGraphicsImpl;
import org.havi.ui.HActionable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.event.HActionEvent;

/**
 * Acts as its own key listener, as the toolkit-wide key listener that fires scene shortcuts, and
 * as the Runnable of the update thread; every child component is cast to HScene.
 */
public class BDRootScene extends Frame implements KeyListener, AWTEventListener, Runnable {
   /**
    * Guards creation of s_instance and the once-only check in initPresentation.
    */
   private static final Object m_InstanceLock = new Object();
   /**
    * Read once from the registry at class load; gates all trace output in this class.
    */
   private static final boolean DEBUG;
   /**
    * Serialises updateFrame calls made through syncGraphics.
    */
   private static final Object PAINT_LOCK;
   private static final long serialVersionUID = 703238078907247306L;
   /**
    * The single root scene; initRootScene assigns it at most once.
    */
   private static BDRootScene s_instance;
   /**
    * Set under RootSceneReadyLock once the instance exists; waitForRootSceneReady loops on it.
    */
   private static boolean HasInitialized;
   /**
    * Package-visible; set once by initPresentation, and syncGraphics does nothing until it is set.
    */
   static boolean HasInitPresentation;
   private static Object RootSceneReadyLock;
   /**
    * Read from the registry when the update thread starts; while true, setDirty clears the flag
    * straight away, so the loop never composites.
    */
   private boolean disableBDJGraphic = false;
   /**
    * Set by setDirty and cleared at the start of updateFrame, so a setDirty that arrives during
    * compositing schedules another pass.
    */
   private boolean m_dirty = false;
   /**
    * End time of the last syncGraphics; run skips an update until more than the latency has passed
    * since then.
    */
   private long m_lastUpdateTime = 0L;
   /**
    * May be null when the factory supplies no manager; updateFrame then returns at once and
    * forceUpdateFullHScenes falls back to repaint.
    */
   private GraphicsPlaneManager m_videoPlaneManager = null;
   /**
    * Snapshot of each child's identity, visibility and bounds from the previous pass; it stays
    * null until the first check, so the first pass is always a full redraw.
    */
   private ScenePaintingInfo m_scenePaintingInfo[];

   public static synchronized boolean checkGraphicsPlaneSize() {
      return checkGraphicsPlaneSize(false);
   }

   /**
    * Returns true only when a root scene exists and its size differs from the platform screen
    * size. Example: scene 1280x720, screen 1920x1080 gives a log line, a resize and true. With
    * skipResize true it returns true without resizing. An unknown size or (0,0) returns false.
    */
   public static synchronized boolean checkGraphicsPlaneSize(
      boolean skipResize) {
      int size[] = BDJPlaneControlHelper.getScreenSize();
      if (size == null) {
         BDJTrace.error("[resolution] screen size unknown");
         return false;
      } else if (size[0] == 0 && size[1] == 0) {
         BDJTrace.error("[resolution] screen size (0, 0) is invalid");
         return false;
      } else {
         Dimension dimension = new Dimension(size[0], size[1]);
         BDRootScene rootScene = getRootScene();
         // Same size, or no scene yet, means nothing to do.
         if (rootScene == null || rootScene.getSize().equals(dimension)) {
            return false;
         } else {
            BDJTrace.info("[resolution] Root scene change resolution: ("
                  + rootScene.getWidth() + "," + rootScene.getHeight() + ")"
                  + " -> " + "(" + dimension.width + "," + dimension.height
                  + ")");
            if (false == skipResize) {
               // The window is hidden around setSize and shown again afterwards.
               rootScene.setVisible(false);
               rootScene.setSize(dimension);
               rootScene.setVisible(true);
            }
            return true;
         }
      }
   }

   public static BDRootScene getRootScene() {
      synchronized (m_InstanceLock) {
         return s_instance;
      }
   }

   /**
    * Takes both the class monitor and m_InstanceLock; later calls find s_instance set and do
    * nothing.
    */
   public static synchronized void initRootScene() {
      synchronized (m_InstanceLock) {
         if (s_instance == null) {
            s_instance = new BDRootScene();
            // HasInitialized is set only after the constructor has returned, so waiters never see
            // a half-built scene.
            synchronized (RootSceneReadyLock) {
               HasInitialized = true;
               RootSceneReadyLock.notifyAll();
            }
            m_InstanceLock.notifyAll();
         }
      }
   }

   /**
    * Read without a lock.
    */
   public static boolean isPresentationStarted() {
      return HasInitPresentation;
   }

   /**
    * Can turn true a moment before HasInitialized does, because s_instance is assigned first.
    */
   public static boolean isRootSceneReady() {
      return s_instance != null;
   }

   /**
    * The NullPointerException raised when no root scene exists yet is swallowed, so calls made
    * before initRootScene do nothing; other errors are printed.
    */
   public static void notifyDirty() {
      try {
         getRootScene().setDirty();
      } catch (NullPointerException npe) {
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }
   }

   public static void waitForRootSceneReady() {
      synchronized (RootSceneReadyLock) {
         // An interrupt does not end the wait, so the caller never gets a null root scene; it is
         // kept for the caller once the scene is there.
         boolean interrupted = false;
         while (!HasInitialized) {
            try {
               RootSceneReadyLock.wait();
            } catch (InterruptedException ie) {
               interrupted = true;
            }
         }
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * The initial HAVi resolution arrives as {width, height}. The null layout lets each scene keep
    * the position and size it sets itself.
    */
   public BDRootScene() {
      addKeyListener(this);
      int initRes[] = AppsDatabaseHelper.getInitHAVIResolution();
      setSize(initRes[0], initRes[1]);
      m_videoPlaneManager = GraphicsPlaneManagerFactory
            .createGraphicsPlaneManager();
      setLayout(null);
   }

   /**
    * Index 0 is the front, because every paint loop runs from the last index to the first. When
    * this is the only scene, the overridden remove empties the frame and dispatches its synthetic
    * mouse move before the scene is added back. Focus is requested again because the removal can
    * take it away.
    */
   public void bringToFront(HScene scene) {
      if (!isAncestorOf(scene))
         return;
      Component current_focus = getFocusOwner();
      synchronized (getTreeLock()) {
         remove(scene);
         add(scene, 0);
      }
      if (current_focus != null)
         current_focus.requestFocus();
   }

   /**
    * Registered for all key events in initPresentation. It looks up a shortcut in the default
    * HScene of the current app and fires ACTION_PERFORMED with the button's action command.
    */
   public void eventDispatched(AWTEvent e) {
      // A shortcut fires once per key: on its press, not its release.
      if (e instanceof KeyEvent && e.getID() == KeyEvent.KEY_PRESSED) {
         KeyEvent ke = (KeyEvent) e;
         if (MainXletContext.getCurrentContext() == null) {
            BDJAssert.doAssert(false,
               "eventDispatched() called in an unknown app context");
            return;
         }
         HActionable hbutton = HSceneFactory.getInstance().getDefaultHScene()
               .getShortcutComponent(ke.getKeyCode());
         if (hbutton != null)
            hbutton.processHActionEvent(new HActionEvent(hbutton, ActionEvent.ACTION_PERFORMED,
                  hbutton.getActionCommand()));
      }
   }

   /**
    * Composites the full bounds of every visible, displayable scene that has a buffer. Example:
    * scenes at (100,50) 200x100 and (0,0) 50x50 give the union (0,0)-(300,150), which is cleared,
    * redrawn and sent as the dirty rectangle.
    */
   public void forceUpdateFullHScenes() {
      // Without a plane manager the window is the only output: it is redrawn.
      if (null == m_videoPlaneManager) {
         repaint();
         return;
      }
      Component components[] = getComponents();
      BufferedImage targetImg = (BufferedImage) HGraphicsHelper.getInstance()
            .getImageData();
      Graphics gc = targetImg.getGraphics();
      ((Graphics2D) gc).setComposite(AlphaComposite.Src);
      int xupdate = targetImg.getWidth();
      int yupdate = targetImg.getHeight();
      int xright = 0;
      int ybottom = 0;
      // Drawn from last to first, so index 0 ends up on top.
      for (int i = components.length - 1; i >= 0; i--) {
         HScene scene = (HScene) components[i];
         // Each scene's monitor is held while its buffer and state are read; updateAll,
         // updateMultipleScene and updateOneScene take the same monitor.
         synchronized (scene) {
            if (scene.getBuffer() != null && scene.isVisible()
                  && scene.isDisplayable()) {
               // rectangles are relative to the scene origin
               int apertures[] = {
                     0, 0, scene.getWidth(), scene.getHeight()
               };
               // Steps through groups of four ints (x, y, w, h); here there is only one group.
               for (int j = 0; j < apertures.length; j += 4) {
                  xupdate = Math.min(xupdate, scene.getX() + apertures[j]);
                  yupdate = Math.min(yupdate, scene.getY() + apertures[j + 1]);
                  xright = Math.max(xright,
                        scene.getX() + apertures[j] + apertures[j + 2]);
                  ybottom = Math.max(ybottom,
                        scene.getY() + apertures[j + 1] + apertures[j + 3]);
               }

            }
         }
      }

      // The union is clamped to the target image. When no scene qualifies, xupdate is still the
      // image width and xright is 0, so the width comes out negative.
      xupdate = Math.max(xupdate, 0);
      yupdate = Math.max(yupdate, 0);
      xright = Math.min(xright, targetImg.getWidth());
      ybottom = Math.min(ybottom, targetImg.getHeight());
      int wupdate = xright - xupdate;
      int hupdate = ybottom - yupdate;
      // Nothing to draw: the graphics is released and no frame is sent.
      if (wupdate <= 0 || hupdate <= 0) {
         gc.dispose();
         return;
      } else {
         // Under the Src composite each scene's pixels replace what lies beneath, alpha included,
         // instead of blending with it.
         clearPartialFrame(xupdate, yupdate, wupdate, hupdate);
         // The clip keeps drawing inside the cleared area.
         gc.clipRect(xupdate, yupdate, wupdate, hupdate);
         for (int i = components.length - 1; i >= 0; i--) {
            HScene scene = (HScene) components[i];
            synchronized (scene) {
               BufferedImage sceneImg = scene.getBuffer();
               if (sceneImg != null && scene.isVisible()
                     && scene.isDisplayable())
                  gc.drawImage(sceneImg, scene.getX(), scene.getY(), null);
            }
         }

         gc.dispose();
         int dirty_rects[] = {
               xupdate, yupdate, wupdate, hupdate
         };
         int content_rects[] = {
               0, 0, getWidth(), getHeight()
         };
         // The dirty rectangle is the union, the content rectangle is the whole root scene, and
         // the frame is placed at (0,0).
         m_videoPlaneManager.addGraphicFrame(targetImg, 0, 0, dirty_rects,
               content_rects);
         return;
      }
   }

   /**
    * In debug AWT mode this returns the window's own graphics clipped to 1920x1080; otherwise each
    * call wraps the helper's default graphics in a new DVBGraphicsImpl.
    */
   public Graphics getGraphics() {
      if (GlobalSettings.getInstance().isDebugAWT()) {
         Graphics super_graphics = super.getGraphics();
         super_graphics.setClip(0, 0, 1920, 1080);
         return super_graphics;
      } else {
         return new DVBGraphicsImpl((Graphics2D) HGraphicsHelper.getInstance().getDefaultGraphics());
      }
   }

   /**
    * The flag check runs under m_InstanceLock, so only the first call shows the window and starts
    * the update thread.
    */
   public void initPresentation() {
      synchronized (m_InstanceLock) {
         if (HasInitPresentation)
            return;
         HasInitPresentation = true;
      }
      show();
      // Scene shortcut keys reach eventDispatched.
      getToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
      // The runtime's thread, not that of the application whose scene is shown first.
      Thread thread = new Thread(MainXletContext.getBaseThreadGroup(), this, "BDRootScene Update");
      thread.start();
   }

   public boolean isFocusable() {
      return super.isFocusable();
   }

   /**
    * Always reports true, whatever the real window state, so code that checks focus treats the
    * root as focused.
    */
   public boolean isFocused() {
      return true;
   }

   /**
    * Always true, so showing checks pass even when the window is hidden.
    */
   public boolean isShowing() {
      return true;
   }

   public void keyPressed(KeyEvent event) {
      if (DEBUG) {
         BDJTrace.info("BDRootScene.keyPressed(" + event + ")");
      }
   }

   public void keyReleased(KeyEvent keyevent) {
   }

   public void keyTyped(KeyEvent event) {
      if (DEBUG) {
         BDJTrace.info("BDRootScene.keyTyped(" + event + ")");
      }
   }

   /**
    * Both paint and update end here; update forwards straight to paint.
    */
   public void paint(Graphics graphics) {
      paintRootSceneComponents(graphics);
   }

   /**
    * The two flags are computed the same way, so the mouse move at (0,0) is dispatched exactly
    * when no child is left after the removal.
    */
   public void remove(Component comp) {
      super.remove(comp);
      Component allComponents[] = getComponents();
      boolean allScenesInvisible = null == allComponents
            || 0 == allComponents.length;
      boolean hiScenesInvisible = null == allComponents
            || 0 == allComponents.length;
      if (allScenesInvisible && hiScenesInvisible) {
         long when = System.currentTimeMillis();
         dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, when, 0, 0, 0, 1, false));
      }
   }

   /**
    * The latency is read once. An interrupted sleep is printed and the loop continues; the loop
    * never ends.
    */
   public void run() {
      disableBDJGraphic = RegistryHelper.isDisableBDJGraphic();
      int latency = RegistryHelper.getPaintingLatency();
      if (latency < 0 || latency < 100) {
         BDJAssert.doAssert(false, "invalid painting latency");
      }
      while (true) {
         try {
            Thread.sleep(latency);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         int activeApp = BDJAppManager.getAppManager().getActiveAppCount();
         // Updates only when marked dirty, when at least one app is active, and when more than one
         // latency period has passed since the last update.
         if (m_dirty && activeApp != 0
               && System.currentTimeMillis() > m_lastUpdateTime + latency) {
            // Compositing runs inside the middleware security state; finally always leaves it,
            // even if syncGraphics throws.
            BDJSecurityManager.getInstance().enterMiddleWare();
            try {
               syncGraphics();
            } finally {
               BDJSecurityManager.getInstance().leaveMiddleWare();
            }
         }
      }
   }

   public void setCleanCommand() {
   }

   /**
    * With graphics disabled, the flag is reset at once and no update is scheduled.
    */
   public void setDirty() {
      m_dirty = true;
      if (true == disableBDJGraphic) {
         m_dirty = false;
      }
   }

   public void setVisible(boolean visible) {
      super.setVisible(visible);
   }

   /**
    * Does nothing before initPresentation. The timestamp is taken after the frame is done, which
    * spaces out the next update in run.
    */
   public void syncGraphics() {
      if (!HasInitPresentation)
         return;
      synchronized (PAINT_LOCK) {
         updateFrame();
      }
      m_lastUpdateTime = System.currentTimeMillis();
   }

   public void update(Graphics graphics) {
      paint(graphics);
   }

   /**
    * m_dirty is cleared before the scenes are read, so changes made while the frame is built cause
    * another pass.
    */
   public void updateFrame() {
      // No plane manager (off Windows, or in debug mode): there is no plane to composite into,
      // and under debug AWT the scenes draw straight into this window.
      if (null == m_videoPlaneManager) {
         return;
      }
      try {
         m_dirty = false;
         Component[] components = getComponents();
         // Also stores the new snapshot, so it runs on every pass before the path is chosen.
         boolean sceneStructureDirty = checkSceneStructureDirty();
         if (sceneStructureDirty) {
            updateAll();
         } else if (components.length == 1) {
            updateOneScene((HScene) components[0]);
         } else {
            updateMultipleScene();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Snapshots every child and compares it index by index with the last pass. Any change in order,
    * identity, visibility, x, y, width or height counts. Example: one scene moved from x=0 to x=10
    * returns true, and updateFrame then redraws everything.
    */
   private boolean checkSceneStructureDirty() {
      boolean isDirty = false;
      Component components[] = getComponents();
      ScenePaintingInfo scenePaintingInfo[] = new ScenePaintingInfo[components.length];
      for (int i = 0; i < components.length; i++) {
         scenePaintingInfo[i] = new ScenePaintingInfo();
         scenePaintingInfo[i].comp = components[i];
         HScene scene = (HScene) components[i];
         scenePaintingInfo[i].isShowed = scene.isVisible()
               && scene.isDisplayable();
         scenePaintingInfo[i].x = scene.getX();
         scenePaintingInfo[i].y = scene.getY();
         scenePaintingInfo[i].width = scene.getWidth();
         scenePaintingInfo[i].height = scene.getHeight();
      }

      // The first call, or a change in the number of children, is always dirty.
      if (m_scenePaintingInfo == null)
         isDirty = true;
      else if (m_scenePaintingInfo.length != scenePaintingInfo.length)
         isDirty = true;
      else
         for (int i = 0; i < m_scenePaintingInfo.length; i++) {
            if (m_scenePaintingInfo[i].comp != scenePaintingInfo[i].comp
                  || m_scenePaintingInfo[i].isShowed != scenePaintingInfo[i].isShowed
                  || m_scenePaintingInfo[i].x != scenePaintingInfo[i].x
                  || m_scenePaintingInfo[i].y != scenePaintingInfo[i].y
                  || m_scenePaintingInfo[i].width != scenePaintingInfo[i].width
                  || m_scenePaintingInfo[i].height != scenePaintingInfo[i].height) {
               isDirty = true;
               break;
            }
         }

      // Replaced whether or not anything changed.
      m_scenePaintingInfo = scenePaintingInfo;
      return isDirty;
   }

   /**
    * Clears the whole shared target image through the plane manager.
    */
   private void clearFrame() {
      BufferedImage targetImg = (BufferedImage) HGraphicsHelper.getInstance()
            .getImageData();
      m_videoPlaneManager.clearFrame(targetImg);
   }

   /**
    * Clears only the given rectangle of the shared target image.
    */
   private void clearPartialFrame(int x, int y, int width, int height) {
      BufferedImage targetImg = (BufferedImage) HGraphicsHelper.getInstance()
            .getImageData();
      m_videoPlaneManager.clearFrame(targetImg, x, y, width, height);
   }

   /**
    * Painting is handed to each scene's own app context as a BDJPaintCommand instead of running on
    * the calling thread. The window clip is moved into scene coordinates. Example: clip
    * (100,100,50,50) on a scene at (80,40) becomes clipRect(20,60,50,50).
    */
   private void paintRootSceneComponents(Graphics graphics) {
      Component components[] = getComponents();
      // Under debug AWT the scenes draw straight into this window, whose background is black
      // below all of them.
      if (GlobalSettings.getInstance().isDebugAWT()) {
         Rectangle area = graphics.getClipBounds();
         graphics.setColor(Color.black);
         graphics.fillRect(area.x, area.y, area.width, area.height);
      }
      for (int i = components.length - 1; i >= 0; i--) {
         HScene scene = (HScene) components[i];
         if (scene.isVisible() && scene.isDisplayable()) {
            Graphics currentGraphics = scene.getGraphics();
            Rectangle clip = graphics.getClipBounds();
            currentGraphics.clipRect(clip.x - scene.getX(), clip.y
                  - scene.getY(), clip.width, clip.height);
            BDJPaintCommand command = new BDJPaintCommand(scene,
                  currentGraphics);
            MainXletContext appContext = HPrivateInterface
                  .getHSceneXletContext(scene);
            if (DEBUG) {
               BDJTrace.trace("start send paint command");
            }
            appContext.sendPaintCommand(command);
            if (DEBUG) {
               BDJTrace.trace("end send paint command");
            }
            // Disposed once sendPaintCommand returns.
            currentGraphics.dispose();
         }
      }

   }

   /**
    * Full redraw: clears the target, draws every visible, displayable scene that has a buffer from
    * back to front, and marks the whole root scene dirty.
    */
   private void updateAll() {
      clearFrame();
      Component components[] = getComponents();
      BufferedImage targetImage = (BufferedImage) HGraphicsHelper
            .getInstance().getImageData();
      Graphics graphics = targetImage.getGraphics();
      ((Graphics2D) graphics).setComposite(AlphaComposite.Src);
      for (int i = components.length - 1; i >= 0; i--) {
         HScene scene = (HScene) components[i];
         synchronized (scene) {
            BufferedImage sceneImg = scene.getBuffer();
            if (sceneImg != null && scene.isVisible()
                  && scene.isDisplayable()) {
               GraphicsPlaneImp.getDirtyRectangles(sceneImg);
               graphics.drawImage(sceneImg, scene.getX(), scene.getY(), null);
            }
         }
      }

      graphics.dispose();
      int dirty_rects[] = {
            0, 0, getWidth(), getHeight()
      };
      int content_rects[] = {
            0, 0, getWidth(), getHeight()
      };
      m_videoPlaneManager.addGraphicFrame(targetImage, 0, 0, dirty_rects,
            content_rects);
   }

   /**
    * Like forceUpdateFullHScenes, but the update area is the union of each scene's dirty
    * rectangles, which are groups of x, y, w, h relative to the scene. Example: a scene at
    * (200,100) with dirty rect (10,20,30,40) covers (210,120)-(240,160). Every scene is then
    * redrawn, clipped to that union.
    */
   private void updateMultipleScene() {
      Component components[] = getComponents();
      BufferedImage targetImg = (BufferedImage) HGraphicsHelper.getInstance()
            .getImageData();
      Graphics gc = targetImg.getGraphics();
      ((Graphics2D) gc).setComposite(AlphaComposite.Src);
      int xupdate = targetImg.getWidth();
      int yupdate = targetImg.getHeight();
      int xright = 0;
      int ybottom = 0;
      for (int i = components.length - 1; i >= 0; i--) {
         HScene scene = (HScene) components[i];
         synchronized (scene) {
            BufferedImage sceneImg = scene.getBuffer();
            if (sceneImg != null && scene.isVisible()
                  && scene.isDisplayable()) {
               int apertures[] = GraphicsPlaneImp.getDirtyRectangles(sceneImg);
               for (int j = 0; j < apertures.length; j += 4) {
                  xupdate = Math.min(xupdate, scene.getX() + apertures[j]);
                  yupdate = Math.min(yupdate, scene.getY() + apertures[j + 1]);
                  xright = Math.max(xright,
                        scene.getX() + apertures[j] + apertures[j + 2]);
                  ybottom = Math.max(ybottom,
                        scene.getY() + apertures[j + 1] + apertures[j + 3]);
               }

            }
         }
      }

      xupdate = Math.max(xupdate, 0);
      yupdate = Math.max(yupdate, 0);
      xright = Math.min(xright, targetImg.getWidth());
      ybottom = Math.min(ybottom, targetImg.getHeight());
      int wupdate = xright - xupdate;
      int hupdate = ybottom - yupdate;
      if (wupdate <= 0 || hupdate <= 0) {
         gc.dispose();
         return;
      } else {
         clearPartialFrame(xupdate, yupdate, wupdate, hupdate);
         gc.clipRect(xupdate, yupdate, wupdate, hupdate);
         for (int i = components.length - 1; i >= 0; i--) {
            HScene scene = (HScene) components[i];
            synchronized (scene) {
               BufferedImage sceneImg = scene.getBuffer();
               if (sceneImg != null && scene.isVisible()
                     && scene.isDisplayable())
                  gc.drawImage(sceneImg, scene.getX(), scene.getY(), null);
            }
         }

         gc.dispose();
         int dirty_rects[] = {
               xupdate, yupdate, wupdate, hupdate
         };
         int content_rects[] = {
               0, 0, getWidth(), getHeight()
         };
         m_videoPlaneManager.addGraphicFrame(targetImg, 0, 0, dirty_rects,
               content_rects);
         return;
      }
   }

   /**
    * A hidden or undisplayable scene, or one with no buffer, sends nothing; otherwise its buffer
    * goes out at the scene's position with its own dirty and content rectangles.
    */
   private void updateOneScene(HScene scene) {
      if (!scene.isVisible() || !scene.isDisplayable())
         return;
      synchronized (scene) {
         BufferedImage sceneImg = scene.getBuffer();
         if (null == sceneImg)
            return;
         int dirty_rects[] = GraphicsPlaneImp.getDirtyRectangles(sceneImg);
         int content_rects[] = GraphicsPlaneImp.getContentRectangles(sceneImg);
         m_videoPlaneManager.addGraphicFrame(sceneImg, scene.getX(),
               scene.getY(), dirty_rects, content_rects);
      }
   }

   /**
    * The listed window events and focus loss stop here; everything else reaches the Frame's normal
    * processing and is then traced.
    */
   protected void processEvent(AWTEvent e) {
      // window events and focus loss are swallowed
      if (e instanceof WindowEvent) {
         switch (e.getID()) {
            case WindowEvent.WINDOW_CLOSING:
            case WindowEvent.WINDOW_CLOSED:
            case WindowEvent.WINDOW_ICONIFIED:
            case WindowEvent.WINDOW_DEICONIFIED:
            case WindowEvent.WINDOW_ACTIVATED:
            case WindowEvent.WINDOW_DEACTIVATED:
            case WindowEvent.WINDOW_GAINED_FOCUS:
            case WindowEvent.WINDOW_LOST_FOCUS:
               return;

            default:
               break;
         }
      } else if ((e instanceof FocusEvent) && e.getID() == FocusEvent.FOCUS_LOST) {
         return;
      }
      super.processEvent(e);
      if (DEBUG) {
         BDJTrace.info("BDRootScene.processEvent: " + e);
      }
   }

   static {
      // Static state is set once when the class loads; DEBUG comes from the registry.
      DEBUG = RegistryHelper.isDumpGraphicCommand();
      PAINT_LOCK = new Object();
      s_instance = null;
      HasInitialized = false;
      HasInitPresentation = false;
      RootSceneReadyLock = new Object();
   }

   /**
    * A deferred paint carried to a scene's app context; execute draws the scene with the graphics
    * it was given.
    */
   private static class BDJPaintCommand implements BDJCommand {

      private Graphics m_currentGraphics;
      private HScene m_hscene;

      public void execute() {
         m_hscene.update(m_currentGraphics);
      }

      /**
       * Drops both references once the command has been handled.
       */
      public void release() {
         m_hscene = null;
         m_currentGraphics = null;
      }

      public String toString() {
         return new StringBuffer()
            .append("BDJPaintCommand:HScene<")
               .append(m_hscene)
               .append(">,Graphics<")
               .append(m_currentGraphics)
               .append(">")
               .toString();
      }

      public BDJPaintCommand(HScene hscene, Graphics g) {
         m_hscene = hscene;
         m_currentGraphics = g;
      }
   }

}
