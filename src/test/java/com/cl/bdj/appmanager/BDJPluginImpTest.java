/*
 * Calls the host hooks of BDJPluginImp directly. remapPath is exercised both on the test thread
 * and inside application contexts through TestRuntime, with unsigned and signed applications. The
 * toolkitSync tests change registry settings and restore them in finally blocks, so later tests
 * still see the original values.
 */
package com.cl.bdj.appmanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.main.BDRootScene;
import java.io.File;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.Callable;
import org.junit.jupiter.api.Test;

/** The host JVM's hooks, called directly as no JVM here calls them. */
class BDJPluginImpTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh plugin.
     */
    private final BDJPluginImp m_plugin = new BDJPluginImp();

    /**
     * Wrapping the call in a Callable lets the same mapping run on the test thread or on an
     * application's event queue, where the result depends on the current context. The path is
     * passed both as a File and as a String.
     */
    private Callable<String> remap(String path) {
        return () -> m_plugin.remapPath(new File(path), path);
    }

    @Test
    void remapPathKeepsApplicationsInTheirBaseAndTheStorageRoots() throws Exception {
        TestRuntime.start();
        String vfs = BDJVFSHelper.getInstance().getStorageRoot(1);
        String ada = BDJVFSHelper.getInstance().getStorageRoot(2);
        assertNull(remap("a/b").call()); // outside an application there is no base
        String base = TestRuntime.xlet().getBaseDirectory();
        // A relative path is joined onto the application's base directory without normalising, so
        // "a/./b/../c" becomes base + "/a/./b/../c".
        assertEquals(base + "/a/./b/../c", TestRuntime.inXlet(remap("a/./b/../c")));
        // Here ".." climbs one level above the base, so the mapping is refused.
        assertNull(TestRuntime.inXlet(remap("a/../../x")));
        assertNull(TestRuntime.inXlet(remap("/etc/passwd")));
        assertNull(TestRuntime.inXlet(remap(ada + "/x"))); // unsigned: no credential path
        // substring(1) drops the root's first character, and that form is returned unchanged.
        assertEquals(vfs.substring(1) + "/x", TestRuntime.inXlet(remap(vfs.substring(1) + "/x")));
    }

    @Test
    void signedApplicationsGetTheirCredentialPathWhateverRootsAreAbsent() throws Exception {
        // The signed application 0x4001 of 00098 only counts as signed while the test root is the
        // disc root certificate.
        TestApps.install();
        TestApps.useRootCertificate(true);
        try {
            MainXletContext signed = TestApps.start("00098", 0x4001);
            // The expected subdirectory is the lowercase hex SHA-1 of the root certificate's DER
            // encoding. It is inserted after the storage root, for example ada + "/x/y" becomes
            // ada + "/" + digest + "/x/y".
            String digest = HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-1").digest(TestApps.rootCertificate().getEncoded()));
            String ada = BDJVFSHelper.getInstance().getStorageRoot(2);
            String buda = BDJVFSHelper.getInstance().getStorageRoot(3);
            assertEquals(ada + "/" + digest + "/x/y", TestRuntime.in(signed, remap(ada + "/x/y")));
            assertEquals(buda + "/" + digest + "/z", TestRuntime.in(signed, remap(buda + "/z")));
            // Whichever roots the property names as absent, each root still maps, and so does a
            // relative path under the base.
            System.setProperty("bdj.storage.absent", "3");
            assertEquals(ada + "/" + digest + "/x/y", TestRuntime.in(signed, remap(ada + "/x/y")));
            System.setProperty("bdj.storage.absent", "2");
            assertEquals(buda + "/" + digest + "/z", TestRuntime.in(signed, remap(buda + "/z")));
            System.setProperty("bdj.storage.absent", "123");
            assertEquals(signed.getBaseDirectory() + "/a", TestRuntime.in(signed, remap("a")));
        } finally {
            System.clearProperty("bdj.storage.absent");
            TestApps.useRootCertificate(false);
            // Command 3 destroys the applications whose fourth table field is 3, as 4001's is, so
            // the signed application does not run into later tests.
            TestRuntime.command(3);
        }
    }

    @Test
    void toolkitSyncIsThrottledAndScreenSizeComesFromThePlayer() throws Exception {
        TestRuntime.start();
        // The registry reads bdj.reg.* system properties when initRegistry runs, so the old value
        // is saved here and reloaded in the finally block.
        String fps = System.getProperty("bdj.reg.PaintingMaxFPS");
        System.setProperty("bdj.reg.PaintingMaxFPS", "10");
        RegistryHelper.initRegistry();
        try {
            BDJPluginImp plugin = new BDJPluginImp();
            BDRootScene.getRootScene().initPresentation();
            long start = System.nanoTime();
            assertTrue(plugin.toolkitSync());
            assertTrue(plugin.toolkitSync());
            // At 10 frames per second the two syncs must be about 100 ms apart. The check asks for
            // at least 80,000,000 ns, which leaves room for timer slack.
            assertTrue(System.nanoTime() - start >= 80000000L); // 1000 / 10 ms apart
        } finally {
            // Clearing the property when it was unset, rather than setting it to null, restores
            // the earlier registry state exactly.
            if (null == fps) {
                System.clearProperty("bdj.reg.PaintingMaxFPS");
            } else {
                System.setProperty("bdj.reg.PaintingMaxFPS", fps);
            }
            RegistryHelper.initRegistry();
        }
        int[] size = BDJPlaneControlHelper.getScreenSize();
        // The plugin reports only the first two values the player gives.
        assertArrayEquals(new int[] { size[0], size[1] }, m_plugin.getScreenSize());
    }
}
