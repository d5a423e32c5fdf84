package com.cl.bdj.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.jar.BDJSecurityManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host's commands, as the player sends them, with the stand-in player and disc. */
class BDJCFacadeTest {

    /** Loads the stand-in player and starts the runtime once per test JVM (command 0). */
    static synchronized void startRuntime() {
        if (null == BDRootScene.getRootScene()) {
            BDJCFacade.initNativeLib(System.getProperty("bdj.lib"));
            BDJCFacade.executeCommand(0, new Object[0]);
        }
    }

    @BeforeAll
    static void start() {
        startRuntime();
    }

    @Test
    void initBDJStartsTheRuntime() {
        assertNotNull(BDRootScene.getRootScene());
        assertTrue(System.getSecurityManager() instanceof BDJSecurityManager);
        assertEquals(0, BDJCFacade.executeCommand(4, new Object[0]));
    }
}
