package com.cl.bdj.appmanager;

/**
 * Where a lifecycle command reports its outcome. Each command carries the operation number the
 * app manager gave it (queueOp), so a result is read for the operation that produced it and a
 * command that never ran is not mistaken for an earlier one.
 */
/*package*/ final class BDJAppNotifyInfo {
    private int m_queueOp = -1;
    private boolean m_succeeded = false;

    synchronized void notifyResult(int queueOp, boolean succeeded) {
        m_queueOp = queueOp;
        m_succeeded = succeeded;
    }

    /**
     * Whether the command sent with this operation number ran and succeeded.
     */
    synchronized boolean isSucceeded(int queueOp) {
        return m_queueOp == queueOp && m_succeeded;
    }
}
