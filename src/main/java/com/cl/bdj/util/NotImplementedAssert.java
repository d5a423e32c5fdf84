package com.cl.bdj.util;

/**
 * Marks a reached member that has no implementation: logs it through BDJAssert and returns.
 */
public final class NotImplementedAssert {
    private NotImplementedAssert() {
    }

    public static void doAssert() {
        BDJAssert.doAssert(false, "not implemented");
    }
}
