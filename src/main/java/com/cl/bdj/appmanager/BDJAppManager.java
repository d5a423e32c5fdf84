package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.jar.BDJSecurityUtil;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.main.SystemContext;
import com.cl.bdj.media.BDJPlayerMgr;
import com.cl.bdj.util.BDJLoggingManager;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.PortingHelper;
import com.cl.bdj.util.StringUtil;

import java.awt.Component;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.PackageManager;

import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;

/**
 * Starts, pauses, resumes and destroys the applications of the BD-J objects, following their
 * application tables and binding, and boots the runtime once.
 */
public final class BDJAppManager {
    /** The working directory the runtime was started in. */
    public static final String INIT_USER_DIR = System.getProperty("user.dir");

    /** JMF looks DataSources and Handlers up under this package prefix first. */
    private static final String JMF_PREFIX = "com.cl.bdj";

    private static final int EXIT_ALL = 0;
    private static final int EXIT_DISC = 1;
    private static final int EXIT_TITLE = 2;

    private static final BDJAppManager s_instance = new BDJAppManager();
    private static boolean s_initialized = false;
    private static volatile X509Certificate s_rootCert = null;

    /** The live applications (MainXletContext), in start order. */
    private final ArrayList m_apps = new ArrayList();
    private volatile boolean m_suspended = false;
    private int m_queueOp = 0;

    private BDJAppManager() {
    }

    public static BDJAppManager getAppManager() {
        return s_instance;
    }

    /**
     * The one-time boot: registry, logging, system event queue, JMF package prefixes, security
     * manager. Later calls do nothing.
     */
    public static synchronized void checkInitAppManager() {
        if (s_initialized) {
            return;
        }
        s_initialized = true;

        RegistryHelper.initRegistry();
        BDJLoggingManager.initialLogging();
        SystemContext.initSystemContext();

        Vector protocols = new Vector(PackageManager.getProtocolPrefixList());
        protocols.remove(JMF_PREFIX);
        protocols.insertElementAt(JMF_PREFIX, 0);
        PackageManager.setProtocolPrefixList(protocols);
        Vector contents = new Vector(PackageManager.getContentPrefixList());
        contents.remove(JMF_PREFIX);
        contents.insertElementAt(JMF_PREFIX, 0);
        PackageManager.setContentPrefixList(contents);

        try {
            System.setSecurityManager(BDJSecurityManager.getInstance());
        } catch (Throwable t) {
            BDJTrace.error("cannot install the security manager: " + t);
        }
    }

    /**
     * Loads the disc root certificate from the application database.
     */
    public static void initRootCerts() {
        byte[] der = AppsDatabaseHelper.getCurrentRootCert();
        s_rootCert = (der == null || der.length == 0) ? null : JarAuthenication.byteArrayToX509Cert(der);
        if (s_rootCert == null) {
            BDJTrace.warning("the disc has no usable root certificate");
        }
    }

    public static void setCurrentNativeContextID(long id) {
        MainXletContext.setNativeContextID(id);
    }

    public int getActiveAppCount() {
        synchronized (m_apps) {
            return m_apps.size();
        }
    }

    public X509Certificate getCurrentRootCert() {
        return s_rootCert;
    }

    /**
     * The lower-case hex SHA-1 of the disc root certificate, for the calling application; null
     * when it is unsigned (or outside an application, or without a root certificate).
     */
    public String getCurrentHexRootCertDigest() {
        MainXletContext context = MainXletContext.getCurrentContext();
        X509Certificate root = s_rootCert;
        if (context == null || !context.isAppSigned() || root == null) {
            return null;
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(root.getEncoded()));
        } catch (Exception e) {
            BDJTrace.error("cannot digest the root certificate: " + e);
            return null;
        }
    }

    public boolean hasDiscUnboundApp() {
        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            if (!apps[i].isDiscBound()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppsSuspended() {
        return m_suspended;
    }

    /**
     * Starts the applications of BD-J object moId: running applications that the new table does
     * not signal are destroyed unless title-unbound, those it signals with DESTROY or KILL are
     * destroyed, and the AUTOSTART ones not yet running are loaded, initialised and started.
     */
    public void initTitle(boolean firstTitle, String moId) {
        trace("initTitle(" + firstTitle + ", " + moId + ")");
        if (s_rootCert == null) {
            initRootCerts();
        }
        String[][] table = AppsDatabaseHelper.getApplicationTable(moId);
        if (table == null) {
            table = new String[0][];
        }

        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            String[] row = findRow(table, apps[i]);
            if (row == null) {
                if (apps[i].isTitleBound()) {
                    destroyApp(apps[i], true);
                }
            } else if ("3".equals(row[2])) {
                destroyApp(apps[i], false);
            } else if ("4".equals(row[2])) {
                destroyApp(apps[i], true);
            }
        }

        for (int i = 0; i < table.length; i++) {
            String[] row = table[i];
            if ("1".equals(row[2]) && findApp(row) == null) {
                startApp(row);
            }
        }
    }

    public void exitAll() {
        destroyApps(EXIT_ALL);
    }

    /**
     * Destroys the disc-bound applications.
     */
    public void exitDisc() {
        destroyApps(EXIT_DISC);
    }

    /**
     * Destroys the title-bound applications.
     */
    public void exitTitle() {
        destroyApps(EXIT_TITLE);
    }

    /**
     * Tells the root scene to recomposite, for a playlist or play item change or a disc exit.
     */
    public void notifyPresentationChanged() {
        BDRootScene.notifyDirty();
    }

    /**
     * Posts the event to the queue of every live application; each runs callEvent() once, and
     * the event is released after the last one.
     *
     * @param waitMillis how long to wait until every application has run it; negative: no wait,
     *        0: no limit
     */
    public void postEventToActiveApps(final BDJUserEventObject event, long waitMillis) {
        MainXletContext[] apps = getApps();
        if (apps.length == 0) {
            event.release();
            return;
        }
        final AtomicInteger remaining = new AtomicInteger(apps.length);
        final CountDownLatch released = new CountDownLatch(1);
        for (int i = 0; i < apps.length; i++) {
            BDJUserEventObject perApp = new BDJUserEventObject() {
                public void callEvent() {
                    event.callEvent();
                }

                public void release() {
                    if (remaining.decrementAndGet() == 0) {
                        event.release();
                        released.countDown();
                    }
                }

                public String toString() {
                    return String.valueOf(event);
                }
            };
            BDJEventQueue queue = apps[i].getEventQueue();
            if (queue != null) {
                queue.postEvent(perApp);
            } else {
                perApp.release();
            }
        }
        try {
            if (waitMillis == 0L) {
                released.await();
            } else if (waitMillis > 0L) {
                released.await(waitMillis, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // stop waiting
        }
    }

    /**
     * Pauses the active applications (pauseXlet) and suspends all their threads.
     */
    public void suspendApps() {
        synchronized (this) {
            if (m_suspended) {
                return;
            }
            m_suspended = true;
        }
        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            MainXletContext context = apps[i];
            if (context.m_runnerContext.state == XletRunnerContext.ACTIVE) {
                BDJAppNotifyInfo notify = new BDJAppNotifyInfo();
                int op = nextQueueOp();
                context.m_pausedBySuspend = context.m_runner.pauseXlet(op, notify) && notify.isSucceeded(op);
            }
            suspendThreads(context);
        }
    }

    /**
     * Resumes the threads of the applications and restarts (startXlet) those suspendApps paused.
     */
    public void resumeApps() {
        synchronized (this) {
            if (!m_suspended) {
                return;
            }
            m_suspended = false;
        }
        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            MainXletContext context = apps[i];
            resumeThreads(context);
            if (context.m_pausedBySuspend) {
                context.m_pausedBySuspend = false;
                context.m_runner.resumeXlet(nextQueueOp(), new BDJAppNotifyInfo());
            }
        }
    }

    /**
     * Playback status from the player; the applications learn of it through their players, so
     * the manager only traces it.
     */
    public void updatePlaybackStatus(int status, long param1, long param2) {
        if (RegistryHelper.isTraceAppManager()) {
            BDJTrace.trace("updatePlaybackStatus(" + status + ", " + param1 + ", " + param2 + ")");
        }
    }

    /**
     * XletContext.notifyDestroyed: the Xlet is already destroyed, so the application is disposed
     * without destroyXlet, on a thread of the runtime (the caller's threads are stopped).
     */
    void notifyAppDestroyed(final MainXletContext context) {
        runAsync(new Runnable() {
            public void run() {
                disposeApp(context);
            }
        }, "AppDestroyed-" + context);
    }

    /**
     * XletContext.resumeRequest: a paused application is started again, unless the host has
     * suspended the applications.
     */
    void resumeRequest(final MainXletContext context) {
        if (m_suspended || context.isDisposed()
            || context.m_runnerContext.state != XletRunnerContext.PAUSED) {
            return;
        }
        runAsync(new Runnable() {
            public void run() {
                BDJAppRunner runner = context.m_runner;
                if (runner != null && !context.isDisposed()) {
                    runner.resumeXlet(nextQueueOp(), new BDJAppNotifyInfo());
                }
            }
        }, "AppResume-" + context);
    }

    private void destroyApps(int exit) {
        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            if (exit == EXIT_ALL || (exit == EXIT_DISC && apps[i].isDiscBound())
                || (exit == EXIT_TITLE && apps[i].isTitleBound())) {
                destroyApp(apps[i], true);
            }
        }
    }

    /**
     * destroyXlet, then dispose. An unconditional destroy that the Xlet does not finish within
     * the runner's wait disposes the application anyway.
     *
     * @return false when a conditional destroy was refused
     */
    private boolean destroyApp(MainXletContext context, boolean unconditional) {
        trace("destroy " + context + (unconditional ? "" : " (conditional)"));
        BDJAppRunner runner = context.m_runner;
        if (runner != null && context.m_runnerContext.state != XletRunnerContext.DESTROYED) {
            resumeThreads(context);
            BDJAppNotifyInfo notify = new BDJAppNotifyInfo();
            int op = nextQueueOp();
            boolean destroyed = runner.destroyXlet(unconditional, op, notify) && notify.isSucceeded(op);
            if (!destroyed && !unconditional) {
                return false;
            }
        }
        disposeApp(context);
        return true;
    }

    /**
     * Removes the application: its scenes leave the root scene, its queue and runner stop, its
     * remaining threads are stopped, its JAR extraction is released and its players closed.
     */
    private void disposeApp(MainXletContext context) {
        if (!context.dispose()) {
            return;
        }
        trace("dispose " + context);

        BDRootScene root = BDRootScene.getRootScene();
        if (root != null) {
            Component[] components = root.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof HScene
                    && HPrivateInterface.getHSceneXletContext((HScene) components[i]) == context) {
                    ((HScene) components[i]).dispose();
                }
            }
            BDRootScene.notifyDirty();
        }

        BDJAppRunner runner = context.m_runner;
        if (runner != null) {
            runner.terminate();
            runner.release();
        }

        resumeThreads(context);
        Thread[] threads = getThreads(context);
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != Thread.currentThread() && threads[i].isAlive()) {
                PortingHelper.getInstance().stopThread(threads[i]);
            }
        }
        context.unregister();

        XletRunnerContext runnerContext = context.m_runnerContext;
        if (runnerContext != null && runnerContext.classLoader instanceof BDJClassLoader) {
            ((BDJClassLoader) runnerContext.classLoader).release();
        }
        if (context.m_extractedJarDir != null) {
            JarAuthenication.deleteExtracted(context.m_extractedJarDir);
            context.m_extractedJarDir = null;
        }

        synchronized (m_apps) {
            m_apps.remove(context);
        }
        // the players whose owner is now disposed
        BDJPlayerMgr.getInstance().releaseAllPlayers(false);
    }

    /**
     * Builds the context of one table row (class loader, signature check, JAR extraction,
     * runner) and runs load, init and start. A failure ends this application only.
     */
    private void startApp(String[] row) {
        MainXletContext context = null;
        try {
            int oid = (int) Long.parseLong(row[0], 16);
            int aid = Integer.parseInt(row[1], 16);
            String baseDirectory = row[5].startsWith("/") ? row[5].substring(1) : row[5];
            String[] params = (row[7].length() == 0) ? new String[0] : StringUtil.split(row[7], ',');
            context = new MainXletContext(oid, aid, row[4], baseDirectory, params, Integer.parseInt(row[3]));
            trace("start " + context);

            String appCacheBase = AppsDatabaseHelper.getAppCacheBase();
            String discID = appCacheBase.startsWith("/") ? appCacheBase.substring(1) : appCacheBase;
            String[] classpath = BDJAppUtil.getAppClasspath(discID, baseDirectory, row[6]);
            context.checkSignature(classpath, s_rootCert);

            final XletRunnerContext runnerContext =
                new XletRunnerContext(context, BDJAppUtil.createClassLoader(classpath, context));
            context.m_runnerContext = runnerContext;

            // Built on the application's queue thread, so that the runner thread, and the threads
            // the Xlet starts from its lifecycle methods, are in the application's thread group.
            final BDJAppRunner[] runner = new BDJAppRunner[1];
            context.sendPaintCommand(new BDJCommand() {
                public void execute() {
                    runner[0] = new BDJAppRunner(runnerContext);
                }

                public void release() {
                }
            });
            if (runner[0] == null) {
                throw new IllegalStateException("no runner thread");
            }
            context.m_runner = runner[0];

            String jarId = baseDirectory.substring(0, 5);
            String jarDir = context.getAppJarRoot() + jarId;
            if (JarAuthenication.extractJar(appCacheBase + jarId + ".jar", jarDir,
                    BDJSecurityUtil.isAppIDSignedRange(aid)) != null) {
                context.m_extractedJarDir = jarDir;
            }

            synchronized (m_apps) {
                m_apps.add(context);
            }
        } catch (Exception e) {
            BDJTrace.error("cannot set up the application " + java.util.Arrays.asList(row) + ": " + e);
            e.printStackTrace();
            if (context != null) {
                disposeApp(context);
            }
            return;
        }

        BDJAppRunner runner = context.m_runner;
        BDJAppNotifyInfo notify = new BDJAppNotifyInfo();
        int op = nextQueueOp();
        boolean started = runner.loadXlet(op, notify) && notify.isSucceeded(op);
        if (started) {
            op = nextQueueOp();
            started = runner.initXlet(op, notify) && notify.isSucceeded(op);
        }
        if (started) {
            op = nextQueueOp();
            started = runner.startXlet(op, notify) && notify.isSucceeded(op);
        }
        if (!started) {
            BDJTrace.error(context + " did not start");
            if (context.m_runnerContext.state == XletRunnerContext.DESTROYED) {
                disposeApp(context);
            }
        }
    }

    private MainXletContext findApp(String[] row) {
        MainXletContext[] apps = getApps();
        for (int i = 0; i < apps.length; i++) {
            if (isRowOf(row, apps[i])) {
                return apps[i];
            }
        }
        return null;
    }

    private static String[] findRow(String[][] table, MainXletContext app) {
        for (int i = 0; i < table.length; i++) {
            if (isRowOf(table[i], app)) {
                return table[i];
            }
        }
        return null;
    }

    /**
     * Whether the table row names the application; a row with bad ids names none.
     */
    private static boolean isRowOf(String[] row, MainXletContext app) {
        try {
            return (int) Long.parseLong(row[0], 16) == app.getOID() && Integer.parseInt(row[1], 16) == app.getAID();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private MainXletContext[] getApps() {
        synchronized (m_apps) {
            return (MainXletContext[]) m_apps.toArray(new MainXletContext[m_apps.size()]);
        }
    }

    private static Thread[] getThreads(MainXletContext context) {
        ThreadGroup group = context.getThreadGroup();
        Thread[] threads = new Thread[group.activeCount() + 16];
        int count = group.enumerate(threads, true);
        Thread[] result = new Thread[count];
        System.arraycopy(threads, 0, result, 0, count);
        return result;
    }

    private static void suspendThreads(MainXletContext context) {
        Thread[] threads = getThreads(context);
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != Thread.currentThread()) {
                PortingHelper.getInstance().suspendThread(threads[i]);
            }
        }
        context.m_threadsSuspended = true;
    }

    private static void resumeThreads(MainXletContext context) {
        if (!context.m_threadsSuspended) {
            return;
        }
        context.m_threadsSuspended = false;
        Thread[] threads = getThreads(context);
        for (int i = 0; i < threads.length; i++) {
            PortingHelper.getInstance().resumeThread(threads[i]);
        }
    }

    private synchronized int nextQueueOp() {
        return ++m_queueOp;
    }

    /**
     * Runs r on a new thread of the runtime's base group, outside the caller's application.
     */
    private static void runAsync(Runnable r, String name) {
        Thread thread = new Thread(MainXletContext.getBaseThreadGroup(), r, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Logged at info severity (100) under the method that traced. */
    private static void trace(String msg) {
        if (RegistryHelper.isTraceAppManager()) {
            BDJTrace.trace(100, msg, 3);
        }
    }
}
