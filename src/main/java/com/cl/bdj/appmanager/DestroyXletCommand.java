package com.cl.bdj.appmanager;

/**
 * Calls destroyXlet(unconditional). A conditional destroy that the Xlet refuses leaves it
 * running.
 */
/*package*/ final class DestroyXletCommand extends XletCommand {
    private final boolean m_unconditional;

    DestroyXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify,
            boolean unconditional) {
        super(runnerContext, queueOp, notify);
        m_unconditional = unconditional;
    }

    boolean run(XletRunnerContext runnerContext) {
        return runnerContext.destroy(m_unconditional);
    }
}
