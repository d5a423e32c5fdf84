package com.cl.bdj.appmanager;

/**
 * Resumes a paused Xlet: the same startXlet call as StartXletCommand.
 */
/*package*/ final class ResumeXletCommand extends StartXletCommand {
    ResumeXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }
}
