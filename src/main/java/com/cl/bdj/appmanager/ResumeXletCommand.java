package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;

/**
 * Calls startXlet on a paused Xlet: Paused to Active. Runs on the application's runner thread and reports to the notify info.
 */
/*package*/ final class ResumeXletCommand implements BDJCommand {
    private XletRunnerContext m_runnerContext;
    private final int m_queueOp;
    private BDJAppNotifyInfo m_notify;

    ResumeXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        m_runnerContext = runnerContext;
        m_queueOp = queueOp;
        m_notify = notify;
    }

    public void execute() {
        XletRunnerContext runnerContext = m_runnerContext;
        boolean succeeded = (runnerContext != null) && runnerContext.start();
        if (m_notify != null) {
            m_notify.notifyResult(m_queueOp, succeeded);
        }
    }

    public void release() {
        m_runnerContext = null;
        m_notify = null;
    }

    public String toString() {
        return "ResumeXletCommand<" + m_runnerContext + ">";
    }
}
