/*
 * Checks how tracing follows the registry settings, which the tests set through system properties
 * and then apply with RegistryHelper.initRegistry and BDJTrace.enable. logOf captures standard
 * output while the code runs. Afterwards it puts back the four properties, the registry and the
 * tracing state, so no setting leaks into other tests. The asserts then look for shown, filtered
 * and hidden lines in the captured text.
 */
package com.cl.bdj.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.RegistryHelper;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/** Tracing by the registry settings DebugLogEnabled, LogFilter and LogThreshold, and command 6. */
class BDJTraceTest {
    /**
     * Indexes 0 to 2 are set by registry(), and index 3 is set directly by the app manager test;
     * logOf saves and restores all four.
     */
    private static final String[] KEYS = { "bdj.reg.DebugLogEnabled", "bdj.reg.LogFilter", "bdj.reg.LogThreshold",
        "bdj.reg.BDJTraceAppManager" };

    /** Reads the registry and turns tracing on or off, as the runtime start does. */
    private static void registry(String debug, String filter, String threshold) {
        System.setProperty(KEYS[0], debug);
        System.setProperty(KEYS[1], filter);
        System.setProperty(KEYS[2], threshold);
        RegistryHelper.initRegistry();
        // enable must follow initRegistry, because it uses the debug setting just read again.
        BDJTrace.enable(RegistryHelper.isDebugLogEnabled());
    }

    /** What the code logs to standard output; the registry settings are restored after it. */
    private static String logOf(Runnable code) {
        TestRuntime.start();
        PrintStream saved = System.out;
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = System.getProperty(KEYS[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            code.run();
        } finally {
            for (int i = 0; i < KEYS.length; i++) {
                // A property that was absent before is cleared rather than set, because
                // System.setProperty throws on a null value.
                if (null == values[i]) {
                    System.clearProperty(KEYS[i]);
                } else {
                    System.setProperty(KEYS[i], values[i]);
                }
            }
            // The registry is read again after the restore, so tracing goes back to the original
            // settings.
            RegistryHelper.initRegistry();
            BDJTrace.enable(RegistryHelper.isDebugLogEnabled());
            System.setOut(saved);
        }
        return out.toString();
    }

    @Test
    void debugLogSettingTurnsTracingAndItsFiltersOn() {
        String log = logOf(() -> {
            // With the filter on com.cl.bdj.main, command 6's trace from BDJCFacade is printed,
            // while this class's info call is only reported as "trace ignored".
            registry("1", "com.cl.bdj.main", "100");
            TestRuntime.command(6, "shown");
            BDJTrace.info("filtered");
            // With threshold 300, the info line is dropped and the warning line is printed.
            registry("1", "*", "300");
            BDJTrace.info("below the threshold");
            BDJTrace.warning("above the threshold");
            // Debug logging off hides command 6's text completely.
            registry("0", "*", "0");
            TestRuntime.command(6, "hidden");
        });
        assertTrue(log.contains("[BDJCFacade.executeCommand()] shown"), log);
        assertTrue(log.contains("trace ignored: filtered"), log);
        // The traced method is named as the JVM names the lambda, followed by the level tag.
        assertTrue(log.contains("[BDJTraceTest.lambda$debugLogSettingTurnsTracingAndItsFiltersOn$0()] [WARNING]above the threshold"), log);
        assertFalse(log.contains("below the threshold"), log);
        assertFalse(log.contains("hidden"), log);
    }

    @Test
    void appManagerLinesNameTheMethodThatTraced() {
        String log = logOf(() -> {
            System.setProperty(KEYS[3], "1");
            registry("1", "*", "0");
            // Command 5 with the test BDJO makes the app manager trace from initTitle, which its
            // lines name.
            TestRuntime.command(5, "1", "0", TestRuntime.TEST_BDJO);
        });
        assertTrue(log.contains("[BDJAppManager.initTitle()] initTitle("), log);
    }
}
