/*
 * Drives the runtime with numbered host commands through TestRuntime.command and checks their
 * effects. Starting the runtime installs the root scene and BDJSecurityManager, and command 14
 * sets the native context id. Commands 17 to 19 set the HTTP, HTTPS and SOCKS proxy properties,
 * and 20 returns 0. Starting a title with command 5 sets the online capability property from the
 * time stamp setting and the network answer. The test saves every piece of global state it touches
 * and restores it in finally: system properties, the security manager's static flags, the disc id
 * in disc.properties and the context id.
 */
package com.cl.bdj.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.appmanager.TestApps;
import com.cl.bdj.jar.BDJSecurityManager;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Host commands of the runtime start (0, 14) and of the network (17 to 21, and the check of 5). */
class HostCommandsTest {
    /**
     * These are every property the network test sets, directly or through commands, so each can be
     * put back, or cleared if it had no value.
     */
    private static final String[] SETTINGS = { "http.proxyHost", "http.proxyPort", "https.proxyHost",
        "https.proxyPort", "socksProxyHost", "socksProxyPort", "aacs.bluray.online.capability",
        "bdj.timestamp.reserved", "bdj.approve.network" };

    @Test
    void initBDJStartsTheRuntime() {
        TestRuntime.start();
        assertNotNull(BDRootScene.getRootScene());
        assertTrue(System.getSecurityManager() instanceof BDJSecurityManager);
    }

    @Test
    void contextIdCommandSetsTheIdNativeCallsCarry() {
        long before = MainXletContext.getNativeContextID();
        try {
            // Command 14 takes the id as a decimal string and returns 0, and the old id is
            // restored through the same command.
            assertEquals(0, TestRuntime.command(14, "77"));
            assertEquals(77L, MainXletContext.getNativeContextID());
        } finally {
            TestRuntime.command(14, Long.toString(before));
        }
    }

    @Test
    void networkCommandsAndTheOnlineCapabilityCheck() throws Exception {
        String[] saved = new String[SETTINGS.length];
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        boolean approved = BDJSecurityManager.UserApproveNetwork;
        boolean certified = BDJSecurityManager.CertifiedNetwork;
        // The original disc id is read before any edit so the finally block can write it back, and
        // (?m) makes ^ and $ match at each line of the file.
        Matcher id = Pattern.compile("(?m)^disc\\.id=(.*)$").matcher(
            new String(Files.readAllBytes(TestRuntime.disc().resolve("disc.properties"))));
        assertTrue(id.find());
        try {
            // Each command takes a host and a port, which end up as the two proxy properties of
            // its protocol.
            TestRuntime.command(17, "web", "81");
            TestRuntime.command(18, "secure", "82");
            TestRuntime.command(19, "socks", "83");
            assertEquals("web:81 secure:82 socks:83", System.getProperty("http.proxyHost") + ":"
                + System.getProperty("http.proxyPort") + " " + System.getProperty("https.proxyHost") + ":"
                + System.getProperty("https.proxyPort") + " " + System.getProperty("socksProxyHost") + ":"
                + System.getProperty("socksProxyPort"));
            assertEquals(0, TestRuntime.command(20));

            // No certificate files: the time stamp decides; uncertified and unapproved, the title
            // start waits for the user's answer, which the stand-in's prompt sends as command 21.
            BDJSecurityManager.UserApproveNetwork = false;
            // With time stamp 0 and answer 0 the network is neither certified nor approved, so
            // capability is NO and both flags stay false.
            assertEquals("NO", startTitleOnDisc("0000000000000000000000000000AA01", "0", "0"));
            assertFalse(BDJSecurityManager.CertifiedNetwork);
            assertFalse(BDJSecurityManager.UserApproveNetwork);
            // Answer 1 sets UserApproveNetwork, yet capability still reads NO, so approval alone
            // does not change it.
            assertEquals("NO", startTitleOnDisc("0000000000000000000000000000AA02", "0", "1"));
            assertTrue(BDJSecurityManager.UserApproveNetwork);
            BDJSecurityManager.UserApproveNetwork = false;
            // Time stamp 1 certifies the network: capability is YES and approval stays false. Each
            // case uses a fresh disc id so an earlier disc's result is not reused.
            assertEquals("YES", startTitleOnDisc("0000000000000000000000000000AA03", "1", "0"));
            assertTrue(BDJSecurityManager.CertifiedNetwork);
            assertFalse(BDJSecurityManager.UserApproveNetwork);
            // the result is kept per disc
            assertEquals("YES", startTitleOnDisc("0000000000000000000000000000AA03", "0", "0"));
        } finally {
            // Puts the original disc id back before the properties and flags are restored.
            TestApps.editDisc(text -> text.replaceFirst("(?m)^disc\\.id=.*$", "disc.id=" + id.group(1)));
            for (int i = 0; i < SETTINGS.length; i++) {
                if (null == saved[i]) {
                    System.clearProperty(SETTINGS[i]);
                } else {
                    System.setProperty(SETTINGS[i], saved[i]);
                }
            }
            BDJSecurityManager.UserApproveNetwork = approved;
            BDJSecurityManager.CertifiedNetwork = certified;
        }
    }

    /**
     * Sets the two inputs and gives the disc the new id, then runs command 5 on another thread
     * with a 20 second limit. A title start that waits forever therefore fails by timeout instead
     * of hanging the test. The capability property read afterwards is the result.
     */
    private static String startTitleOnDisc(String discId, String timeStampReserved, String answer) throws Exception {
        System.setProperty("bdj.timestamp.reserved", timeStampReserved);
        System.setProperty("bdj.approve.network", answer);
        TestApps.editDisc(text -> text.replaceFirst("(?m)^disc\\.id=.*$", "disc.id=" + discId));
        CompletableFuture.runAsync(() -> TestRuntime.command(5, "1", "0", TestRuntime.TEST_BDJO))
            .get(20, TimeUnit.SECONDS);
        return System.getProperty("aacs.bluray.online.capability");
    }
}
