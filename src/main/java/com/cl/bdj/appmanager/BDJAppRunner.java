/*
 * Turns each xlet lifecycle request (load, init, start, pause, resume, destroy) for one runner
 * context into a command object and hands it to the inherited sendCommand. The request methods are
 * synchronized on the runner, so concurrent callers submit their commands one after another. Each
 * request method logs an error and returns false when sendCommand reports failure. The context is
 * kept until release() clears it, and commands built after that receive a null context.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommandRunner;
import com.cl.bdj.util.BDJTrace;

/**
 * The Application runner.
 */
 /*package*/ final class BDJAppRunner extends BDJCommandRunner {
    public BDJAppRunner(XletRunnerContext runnerContext) {
        super(runnerContext.toString(), "AppRunner");

        m_runnerContext = runnerContext;
    }

    public synchronized boolean destroyXlet(boolean unconditional, int queueOp, BDJAppNotifyInfo notify) {
        // An unconditional destroy passes 1000 as sendCommand's millis argument, while a
        // conditional one passes 0, as every other request here does.
        int millis = (unconditional ? 1000 : 0);

        if (!sendCommand(new DestroyXletCommand(m_runnerContext, queueOp, notify, unconditional), millis)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    /**
     * Reads the loader straight from the held context, so it depends on release() not having
     * cleared that context yet.
     */
    public ClassLoader getClassLoader() {
        return m_runnerContext.classLoader;
    }

    public synchronized boolean initXlet(int queueOp, BDJAppNotifyInfo notify) {
        if (!sendCommand(new InitXletCommand(m_runnerContext, queueOp, notify), 0)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    public synchronized boolean loadXlet(int queueOp, BDJAppNotifyInfo notify) {
        if (!sendCommand(new LoadXletCommand(m_runnerContext, queueOp, notify), 0)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    public synchronized boolean pauseXlet(int queueOp, BDJAppNotifyInfo notify) {
        if (!sendCommand(new PauseXletCommand(m_runnerContext, queueOp, notify), 0)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    public void release() {
        m_runnerContext = null;
    }

    public synchronized boolean resumeXlet(int queueOp, BDJAppNotifyInfo notify) {
        if (!sendCommand(new ResumeXletCommand(m_runnerContext, queueOp, notify), 0)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    public synchronized boolean startXlet(int queueOp, BDJAppNotifyInfo notify) {
        if (!sendCommand(new StartXletCommand(m_runnerContext, queueOp,notify), 0)) {
			BDJTrace.error("sendCommand failed");
            return false;
        }

        return true;
    }

    private XletRunnerContext m_runnerContext;
}
