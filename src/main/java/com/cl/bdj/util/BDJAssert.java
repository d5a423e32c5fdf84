package com.cl.bdj.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Assertions that only log. A failed assertion is reported through BDJTrace.error with the
 * caller's stack, then execution goes on; doAssert never throws.
 */
public final class BDJAssert {
    private BDJAssert() {
    }

    public static void doAssert(boolean condition) {
        if (!condition) {
            report("assertion failed");
        }
    }

    public static void doAssert(boolean condition, String message) {
        if (!condition) {
            report("assertion failed: " + message);
        }
    }

    private static void report(String message) {
        StringWriter stack = new StringWriter();
        new Throwable(message).printStackTrace(new PrintWriter(stack));
        try {
            BDJTrace.error(stack.toString());
        } catch (LinkageError e) {
            // BDJTrace could not load (no native library): keep the report on stderr
            System.err.print(stack.toString());
        }
    }
}
