package com.cl.bdj.appmanager;

/**
 * Calls startXlet on a paused Xlet: Paused to Active.
 */
/*package*/ final class ResumeXletCommand extends XletCommand {
    ResumeXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }

    boolean run(XletRunnerContext runnerContext) {
        return runnerContext.start();
    }
}
