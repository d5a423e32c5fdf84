/*
 * Starts or resumes an Xlet as one lifecycle command; ResumeXletCommand reuses it unchanged.
 */
package com.cl.bdj.appmanager;

/**
 * Calls startXlet: Paused to Active.
 */
/*package*/ class StartXletCommand extends XletCommand {
    StartXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }

    boolean run(XletRunnerContext runnerContext) {
        // True also when the Xlet is already active; a refused start leaves it paused.
        return runnerContext.start();
    }
}
