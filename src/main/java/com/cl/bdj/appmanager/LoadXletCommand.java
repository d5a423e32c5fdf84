package com.cl.bdj.appmanager;

/**
 * Creates the Xlet instance from the application's initial class.
 */
/*package*/ final class LoadXletCommand extends XletCommand {
    LoadXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }

    boolean run(XletRunnerContext runnerContext) {
        return runnerContext.load();
    }
}
