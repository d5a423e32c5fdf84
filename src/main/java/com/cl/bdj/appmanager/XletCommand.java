package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;

/**
 * One Xlet lifecycle step. Runs on the application's runner thread and reports whether the step
 * succeeded to the notify info, under the command's queue operation number.
 */
/*package*/ abstract class XletCommand implements BDJCommand {
    private XletRunnerContext m_runnerContext;
    private final int m_queueOp;
    private BDJAppNotifyInfo m_notify;

    XletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        m_runnerContext = runnerContext;
        m_queueOp = queueOp;
        m_notify = notify;
    }

    /** The step itself; true when it succeeded. */
    abstract boolean run(XletRunnerContext runnerContext);

    public void execute() {
        XletRunnerContext runnerContext = m_runnerContext;
        boolean succeeded = (runnerContext != null) && run(runnerContext);
        if (m_notify != null) {
            m_notify.notifyResult(m_queueOp, succeeded);
        }
    }

    public void release() {
        m_runnerContext = null;
        m_notify = null;
    }

    public String toString() {
        return getClass().getSimpleName() + "<" + m_runnerContext + ">";
    }
}
