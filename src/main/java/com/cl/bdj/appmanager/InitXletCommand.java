/*
 * A lifecycle command whose run step delegates to the runner context's init and returns that
 * call's boolean result.
 */
package com.cl.bdj.appmanager;

/**
 * Calls initXlet: Loaded to Paused.
 */
/*package*/ final class InitXletCommand extends XletCommand {
    InitXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }

    boolean run(XletRunnerContext runnerContext) {
        return runnerContext.init();
    }
}
