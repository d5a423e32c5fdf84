/*
 * Pauses an application's Xlet as one lifecycle command.
 */
package com.cl.bdj.appmanager;

/**
 * Calls pauseXlet: Active to Paused.
 */
/*package*/ final class PauseXletCommand extends XletCommand {
    PauseXletCommand(XletRunnerContext runnerContext, int queueOp, BDJAppNotifyInfo notify) {
        super(runnerContext, queueOp, notify);
    }

    boolean run(XletRunnerContext runnerContext) {
        // True also when the Xlet is already paused; a pauseXlet that throws still ends in PAUSED.
        return runnerContext.pause();
    }
}
