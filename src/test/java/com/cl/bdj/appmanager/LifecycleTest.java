/*
 * Drives application lifecycles through host commands and checks them against the Recorder's call
 * log and against command 4's count of running applications. Each test starts with no applications
 * running and an empty log. 00097 supplies unsigned applications 0x10, 0x11 and 0x12 with
 * different table bindings, plus 0x13, which fails. 00098 supplies 0x4001, which runs signed only
 * while the test root is the disc root certificate. The later tests also check BD+ status delivery
 * and the parsing of signature blocks.
 */
package com.cl.bdj.appmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.TestApps.Recorder;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.jar.PKCS7SignedData;
import java.io.ByteArrayOutputStream;
import java.security.cert.X509CRL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.bluray.bdplus.Status;
import org.bluray.bdplus.StatusListener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import sun.security.pkcs.PKCS7;
import sun.security.x509.X500Name;
import sun.security.x509.X509CRLImpl;

/** The applications' lifecycle driven by the host's commands 5, 3, 2, 1, 13, 10 and 8. */
class LifecycleTest {

    /**
     * Builds the disc JARs and application tables once for all the test classes in the JVM.
     */
    @BeforeAll
    static void install() throws Exception {
        TestApps.install();
    }

    /**
     * Command 1 destroys every application, including those with binding 0, so each test starts
     * from none running and an empty log.
     */
    @BeforeEach
    void noApplications() {
        TestRuntime.command(1);
        Recorder.CALLS.clear();
    }

    /**
     * Leaves no applications running for the test classes that come after this one.
     */
    @AfterAll
    static void exitAll() {
        TestRuntime.command(1);
    }

    @Test
    void initTitleStartsTheApplicationsOfTheTable() {
        MainXletContext context = TestApps.start("00097", 0x10);
        // each on a thread of its own context; 13, whose class the JAR lacks, alone fails
        assertEquals(List.of("10 init", "10 start", "11 init", "11 start", "12 init", "12 start"), Recorder.CALLS);
        // Command 4 counts the running applications: 0x10, 0x11 and 0x12, but not the failed 0x13.
        assertEquals(3, TestRuntime.command(4));
        // The xlet's class must come from the application's own BDJClassLoader, not from the test
        // class path.
        XletRunnerContext runner = context.m_runnerContext;
        assertTrue(runner.classLoader instanceof BDJClassLoader);
        assertSame(runner.classLoader, runner.xlet.getClass().getClassLoader());
        assertFalse(context.isAppSigned());
    }

    /**
     * The fourth table field is 3, 1 or 0 for applications 10, 11 and 12. Command 3 destroys only
     * 10, command 2 also destroys 11, and command 1 destroys the rest, so the count goes 3, 1, 0.
     */
    @Test
    void exitCommandsDestroyByBinding() {
        TestApps.start("00097", 0x10);
        Recorder.CALLS.clear();
        TestRuntime.command(3);
        assertEquals(List.of("10 destroy"), Recorder.CALLS);
        TestRuntime.command(2);
        assertEquals(List.of("10 destroy", "11 destroy"), Recorder.CALLS);
        assertEquals(1, TestRuntime.command(4));
        TestRuntime.command(1);
        assertEquals(List.of("10 destroy", "11 destroy", "12 destroy"), Recorder.CALLS);
        assertEquals(0, TestRuntime.command(4));
        // A destroyed context no longer has an event queue.
        assertNull(Recorder.CONTEXTS.get(0x12).getEventQueue());
    }

    /**
     * Starting another BD-J object (command 5) destroys only 0x10, whose binding is 3, and keeps
     * 0x11 and 0x12.
     */
    @Test
    void anotherTitleKeepsOnlyTheTitleUnboundApplications() {
        TestApps.start("00097", 0x10);
        Recorder.CALLS.clear();
        TestRuntime.command(5, "1", "0", TestRuntime.TEST_BDJO);
        assertEquals(List.of("10 destroy"), Recorder.CALLS);
        // 11 and 12, and the two of the test BD-J object
        assertEquals(4, TestRuntime.command(4));
    }

    @Test
    void suspendPausesAndStopsTheThreadsUntilResume() throws Exception {
        MainXletContext context = TestApps.start("00097", 0x12);
        Recorder.CALLS.clear();
        // Command 13 pauses every application in table order. While suspended, the key event sent
        // by command 11 is refused with -1.
        TestRuntime.command(13);
        assertEquals(List.of("10 pause", "11 pause", "12 pause"), Recorder.CALLS);
        assertEquals(-1, TestRuntime.command(11, "KEY_PRESSED", "10", "0", "0"));
        CompletableFuture<Boolean> ran = new CompletableFuture<Boolean>();
        // The event is posted straight to the queue so the test can see it held back. After 300 ms
        // it must still not have run, and it only runs after resume (command 10).
        context.getEventQueue().postEvent(new BDJUserEventObject() {
            public void callEvent() {
                ran.complete(true);
            }

            public void release() {
            }
        });
        Thread.sleep(300);
        assertFalse(ran.isDone());
        TestRuntime.command(10);
        assertTrue(ran.get(10, TimeUnit.SECONDS));
        // Resume calls startXlet on each application in table order, after the pauses.
        assertEquals(List.of("10 pause", "11 pause", "12 pause", "10 start", "11 start", "12 start"), Recorder.CALLS);
        assertFalse(BDJAppManager.getAppManager().isAppsSuspended());
    }

    @Test
    void bdPlusStatusReachesEachApplicationsListenersOnItsQueue() throws Exception {
        TestApps.start("00097", 0x10);
        // 0x10 and 0x12 have different bindings. Each listener records the status value and
        // whether it ran on its own application's event-queue thread.
        MainXletContext[] contexts = { Recorder.CONTEXTS.get(0x10), Recorder.CONTEXTS.get(0x12) };
        CompletableFuture<?>[] received = new CompletableFuture<?>[2];
        for (int i = 0; i < 2; i++) {
            MainXletContext context = contexts[i];
            CompletableFuture<String> f = new CompletableFuture<String>();
            received[i] = f;
            StatusListener listener = data -> f.complete(data + " "
                + (Thread.currentThread() == context.getEventQueue().getThread()));
            // Registering through TestRuntime.in happens inside each application's context, so
            // Status can tie each listener to that application.
            TestRuntime.in(context, () -> {
                Status.getInstance().addListener(listener);
                return null;
            });
        }
        // Command 8's argument "5" reaches both listeners as the data 5.
        TestRuntime.command(8, "5");
        assertEquals("5 true", received[0].get(10, TimeUnit.SECONDS));
        assertEquals("5 true", received[1].get(10, TimeUnit.SECONDS));
    }

    @Test
    void signedJarIsCheckedAndItsLoaderRefusesUnsignedClasses() throws Exception {
        TestApps.useRootCertificate(true);
        try {
            // Command 12, run inside useRootCertificate, makes the application manager read the
            // new disc root certificate.
            assertEquals(TestApps.rootCertificate(), BDJAppManager.getAppManager().getCurrentRootCert());
            MainXletContext context = TestApps.start("00098", 0x4001);
            assertTrue(context.isAppSigned());
            assertEquals(TestApps.rootCertificate(), context.getSignerInfo().getX509Certificate(0));
            ClassLoader loader = context.m_runnerContext.classLoader;
            assertSame(loader, context.m_runnerContext.xlet.getClass().getClassLoader());
            // Extra.class was added to the JAR after signing, so the signed application's loader
            // refuses both the class and its resource, while the signed SignedXlet.class stays
            // visible.
            assertThrows(ClassNotFoundException.class, () -> loader.loadClass("Extra"));
            assertNull(loader.getResource("Extra.class"));
            assertNotNull(loader.getResource("SignedXlet.class"));
        } finally {
            TestApps.useRootCertificate(false);
        }
        // without the disc root certificate, the same JAR runs unsigned
        TestRuntime.command(1);
        MainXletContext context = TestApps.start("00098", 0x4001);
        assertFalse(context.isAppSigned());
        assertNotNull(context.m_runnerContext.classLoader.loadClass("Extra"));
    }

    @Test
    void signatureBlockRulesAndParsing() throws Exception {
        // The block as jarsigner made it is rejected, and the rebuilt block with an rsaEncryption
        // signer label is accepted.
        assertFalse(JarAuthenication.goodPKCS(new PKCS7(TestApps.signatureBlock(true))));
        PKCS7 block = new PKCS7(TestApps.signatureBlock(false));
        assertTrue(JarAuthenication.goodPKCS(block));
        PKCS7SignedData parsed = new PKCS7SignedData(TestApps.signatureBlock(false));
        // The parser finds the root certificate and exactly one signer info.
        assertEquals(TestApps.rootCertificate(), parsed.getX509Certificate(0));
        assertEquals(1, parsed.getSignerInfos().length);

        // a CRL between the certificates and the signer infos is skipped
        X509CRLImpl crl = new X509CRLImpl(new X500Name("CN=Test Disc Root"), new Date(), new Date());
        // The CRL is signed with the root key so that it encodes as a real CRL between the
        // certificates and the signer infos.
        crl.sign(TestApps.rootKey(), "SHA256withRSA");
        ByteArrayOutputStream withCrl = new ByteArrayOutputStream();
        new PKCS7(block.getDigestAlgorithmIds(), block.getContentInfo(), block.getCertificates(),
            new X509CRL[] { crl }, block.getSignerInfos()).encodeSignedData(withCrl);
        parsed = new PKCS7SignedData(withCrl.toByteArray());
        assertEquals(Arrays.asList(TestApps.rootCertificate()), Arrays.asList(parsed.getX509Certificates()));
        assertEquals(1, parsed.getSignerInfos().length);
    }
}
