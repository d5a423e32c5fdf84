/*
 * Exercises ServiceDomain attach and detach for application cache JARs inside an xlet. Attaching
 * registers the mount point with the security manager, getURL resolves files under it only while
 * attached, and detach undoes both. The second test checks which locators may attach: an unlisted
 * JAR fails, and so does a bare title locator without the extra argument. The two-argument attach
 * with 1 on title 1 resolves to that title's cached JAR.
 */
package org.dvb.dsmcc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import java.io.File;
import java.io.FileNotFoundException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.junit.jupiter.api.Test;

/**
 * Attaching a JAR of the application cache (bd://JAR:00001, listed for title 1). The
 * extraction is the host JVM's JarFile.extractJar, absent here: nothing is extracted, so the
 * test puts the file in the mount point itself.
 */
class ServiceDomainTest {

    @Test
    void attachMountsACachedJarUntilDetach() throws Exception {
        TestRuntime.inXlet(() -> {
            BDJSecurityManager security = BDJSecurityManager.getInstance();
            ServiceDomain domain = new ServiceDomain();
            BDLocator jar = new BDLocator("bd://JAR:00001");
            domain.attach(jar);
            String mount = domain.getMountPoint().getPath();
            // The mount path is the title's cache base from AppsDatabaseHelper followed by the JAR
            // number.
            assertEquals(AppsDatabaseHelper.getAppJarCacheBase(1, 2) + "00001", mount);
            assertTrue(domain.isAttached() && security.hasMountJar(mount));
            BDLocator file = new BDLocator("bd://JAR:00001/DiscXlet.class");
            // While the file is absent from the mount point, getURL reports FileNotFoundException
            // rather than a load error.
            assertThrows(FileNotFoundException.class, () -> ServiceDomain.getURL(file));
            File f = new File(mount, "DiscXlet.class");
            f.getParentFile().mkdirs();
            f.createNewFile();
            try {
                assertEquals(f.toURI().toURL(), ServiceDomain.getURL(file));
                // Attaching the same locator a second time must not require a second detach: one
                // detach leaves the domain detached, and another detach then throws
                // NotLoadedException.
                domain.attach(jar);
                domain.detach();
                assertFalse(domain.isAttached() || security.hasMountJar(mount));
                assertThrows(NotLoadedException.class, () -> ServiceDomain.getURL(file));
                assertThrows(NotLoadedException.class, domain::detach);
            } finally {
                f.delete();
            }
            return null;
        });
    }

    @Test
    void onlyCachedJarsOfTheCurrentTitleAttach() throws Exception {
        TestRuntime.inXlet(() -> {
            assertThrows(DSMCCException.class, () -> new ServiceDomain().attach(new BDLocator("bd://JAR:00009")));
            assertThrows(DSMCCException.class, () -> new ServiceDomain().attach(new BDLocator("bd://1")));
            // For an unlisted JAR, getURL fails at the locator stage with InvalidLocatorException
            // instead of a DSMCC error.
            assertThrows(InvalidLocatorException.class, () -> ServiceDomain.getURL(new BDLocator("bd://JAR:00009/a")));
            assertThrows(MPEGDeliveryException.class, () -> new ServiceDomain().attach(new BDLocator("bd://2"), 1));
            ServiceDomain domain = new ServiceDomain();
            domain.attach(new BDLocator("bd://1"), 1);
            assertEquals("bd://JAR:00001", domain.getLocator().toExternalForm());
            domain.detach();
            return null;
        });
    }
}
