package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;

/**
 * Calls initXlet: Loaded to Paused. Runs on the application's runner thread and reports to the notify info.
 */
/*package*/ final class InitXletCommand implements BDJCommand {
    private XletRunnerContext m_runnerContext;
    private final int m_queueOp;
    private BDJAppNotifyInfo m_notify;

    InitXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        m_runnerContext = runnerContext;
        m_queueOp = queueOp;
        m_notify = notify;
    }

    public void execute() {
        XletRunnerContext runnerContext = m_runnerContext;
        boolean succeeded = (runnerContext != null) && runnerContext.init();
        if (m_notify != null) {
            m_notify.notifyResult(m_queueOp, succeeded);
        }
    }

    public void release() {
        m_runnerContext = null;
        m_notify = null;
    }

    public String toString() {
        return "InitXletCommand<" + m_runnerContext + ">";
    }
}
