package com.cl.bdj.event;

/**
 * A unit of work run by a command runner or an event queue. execute() does the work; release()
 * drops the references the command holds once it is no longer needed.
 */
public interface BDJCommand {
    void execute();

    void release();
}
