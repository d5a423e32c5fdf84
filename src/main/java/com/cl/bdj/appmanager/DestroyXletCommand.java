package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;

/**
 * Calls destroyXlet(unconditional). A conditional destroy that the Xlet refuses leaves it
 * running. Runs on the application's runner thread and reports to the notify info.
 */
/*package*/ final class DestroyXletCommand implements BDJCommand {
    private XletRunnerContext m_runnerContext;
    private final int m_queueOp;
    private BDJAppNotifyInfo m_notify;
    private final boolean m_unconditional;

    DestroyXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify,
            boolean unconditional) {
        m_runnerContext = runnerContext;
        m_queueOp = queueOp;
        m_notify = notify;
        m_unconditional = unconditional;
    }

    public void execute() {
        XletRunnerContext runnerContext = m_runnerContext;
        boolean succeeded = (runnerContext != null) && runnerContext.destroy(m_unconditional);
        if (m_notify != null) {
            m_notify.notifyResult(m_queueOp, succeeded);
        }
    }

    public void release() {
        m_runnerContext = null;
        m_notify = null;
    }

    public String toString() {
        return "DestroyXletCommand<" + m_runnerContext + "," + m_unconditional + ">";
    }
}
