package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

/**
 * What the lifecycle commands of one application work on: its context, class loader, Xlet
 * instance and lifecycle state. The state is changed only on the application's runner thread,
 * except by XletContext.notifyDestroyed / notifyPaused.
 */
/*package*/ final class XletRunnerContext {
    static final int NOT_LOADED = 0;
    static final int LOADED = 1;
    static final int PAUSED = 2;
    static final int ACTIVE = 3;
    static final int DESTROYED = 4;

    public ClassLoader classLoader;

    final MainXletContext context;

    Xlet xlet = null;

    volatile int state = NOT_LOADED;

    XletRunnerContext(MainXletContext context, ClassLoader classLoader) {
        this.context = context;
        this.classLoader = classLoader;
    }

    /**
     * Creates the Xlet instance. A missing or unusable class destroys this application only.
     */
    boolean load() {
        if (state != NOT_LOADED) {
            return state != DESTROYED;
        }
        Object instance = null;
        try {
            instance = BDJAppUtil.createXletInstance(classLoader, context.getMainClassname());
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!(instance instanceof Xlet)) {
            BDJTrace.error("cannot load the xlet class " + context.getMainClassname() + " of " + this);
            state = DESTROYED;
            return false;
        }
        xlet = (Xlet) instance;
        state = LOADED;
        return true;
    }

    /**
     * initXlet; an Xlet that fails it is destroyed.
     */
    boolean init() {
        if (state != LOADED) {
            return state == PAUSED || state == ACTIVE;
        }
        try {
            xlet.initXlet(context);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            BDJTrace.error("initXlet of " + this + " failed: " + t);
            t.printStackTrace();
            destroy(true);
            return false;
        }
        if (state == LOADED) {
            state = PAUSED;
        }
        return state == PAUSED;
    }

    /**
     * startXlet, for the first start and for a resume. An XletStateChangeException leaves the
     * Xlet paused; any other failure destroys it.
     */
    boolean start() {
        if (state != PAUSED) {
            return state == ACTIVE;
        }
        try {
            xlet.startXlet();
        } catch (ThreadDeath death) {
            throw death;
        } catch (XletStateChangeException e) {
            BDJTrace.warning("startXlet of " + this + " refused: " + e.getMessage());
            return false;
        } catch (Throwable t) {
            BDJTrace.error("startXlet of " + this + " failed: " + t);
            t.printStackTrace();
            destroy(true);
            return false;
        }
        if (state == PAUSED) {
            state = ACTIVE;
        }
        return state == ACTIVE;
    }

    boolean pause() {
        if (state != ACTIVE) {
            return state == PAUSED;
        }
        try {
            xlet.pauseXlet();
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            BDJTrace.error("pauseXlet of " + this + " failed: " + t);
            t.printStackTrace();
        }
        if (state == ACTIVE) {
            state = PAUSED;
        }
        return state == PAUSED;
    }

    /**
     * destroyXlet; only a conditional destroy may be refused, with XletStateChangeException.
     */
    boolean destroy(boolean unconditional) {
        if (state == DESTROYED) {
            return true;
        }
        if (xlet != null) {
            try {
                xlet.destroyXlet(unconditional);
            } catch (ThreadDeath death) {
                throw death;
            } catch (XletStateChangeException e) {
                if (!unconditional) {
                    BDJTrace.info("destroyXlet of " + this + " refused: " + e.getMessage());
                    return false;
                }
            } catch (Throwable t) {
                BDJTrace.error("destroyXlet of " + this + " failed: " + t);
                t.printStackTrace();
            }
        }
        state = DESTROYED;
        return true;
    }

    /**
     * Names the application's runner thread.
     */
    public String toString() {
        return "Xlet-" + Integer.toHexString(context.getOID()) + "-"
            + Integer.toHexString(context.getAID()) + "(" + context.getMainClassname() + ")";
    }
}
