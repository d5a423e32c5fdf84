package com.cl.bdj.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.jar.BDJSecurityManager;
import org.junit.jupiter.api.Test;

/** The host's commands, as the player sends them, with the stand-in player and disc. */
class BDJCFacadeTest {

    @Test
    void initBDJStartsTheRuntime() {
        TestRuntime.start();
        assertNotNull(BDRootScene.getRootScene());
        assertTrue(System.getSecurityManager() instanceof BDJSecurityManager);
    }

    @Test
    void testXletRunsInItsOwnContext() throws Exception {
        MainXletContext context = TestRuntime.xlet();
        assertSame(context, TestRuntime.inXlet(MainXletContext::getCurrentContext));
        assertTrue(TestRuntime.command(4) >= 1);
    }
}
