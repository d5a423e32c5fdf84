/*
 * Exercises the VFS helper singleton inside a running test runtime and checks each answer it gets
 * back. The first test covers storage roots, disk space, credential directories, read-only flags,
 * integrity and binding-unit checks, a VFS update request and the disc root certificate. The
 * second test makes its calls inside the xlet through TestRuntime.inXlet. It then waits on a
 * future for the first service context event, which must report normal content on title 1.
 */
package com.cl.bdj.helper;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import org.junit.jupiter.api.Test;

/** The binding unit and VFS calls go to the player and its answers come back. */
class BDJVFSHelperTest {

    @Test
    void eachCallGoesToThePlayerAndAnswers() throws Exception {
        TestRuntime.start();
        BDJVFSHelper vfs = BDJVFSHelper.getInstance();
        // Root types 1, 2 and 3 are each asked for, but only the absolute form of each path is
        // checked, not that the roots differ.
        for (int type = 1; type <= 3; type++) {
            assertTrue(new File(vfs.getStorageRoot(type)).isAbsolute(), "root " + type);
        }
        String buda = vfs.getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_BUDA);
        long free = vfs.getDirFreeSpace(buda);
        // Free space must be positive and no more than the total, so a zero answer or swapped
        // values fail here.
        assertTrue(free > 0 && vfs.getDirTotalSpace(buda) >= free);
        // A return of 0 means success, and the nested path 1/2 must then exist under the BUDA
        // root, so both levels get created.
        assertEquals(0, vfs.createCredentialDirs(BDJVFSHelper.VFS_ROOTTYPE_BUDA, "1/2"));
        assertTrue(vfs.isFileExist(buda + "/1/2"));
        File f = new File(buda, "1/2/bu.txt");
        // The file is made with java.io, not the helper, so the read-only calls act on a real file
        // the helper did not create.
        f.createNewFile();
        try {
            // Setting and then clearing the flag, each returning 0, shows getFileReadOnly follows
            // the latest call rather than a fixed answer.
            assertEquals(0, vfs.setFileReadOnly(f.getPath(), true));
            assertTrue(vfs.getFileReadOnly(f.getPath()));
            assertEquals(0, vfs.setFileReadOnly(f.getPath(), false));
            assertFalse(vfs.getFileReadOnly(f.getPath()));
            assertTrue(vfs.CheckIntegrity(f.getPath()));
            assertTrue(vfs.isMatchCurrentBUMSF(f.getPath(), "msf"));
        } finally {
            // Deleted in finally so a failed assertion does not leave the file in the BUDA tree,
            // and the check below confirms the helper no longer sees it.
            f.delete();
        }
        assertFalse(vfs.isFileExist(f.getPath()));
        assertEquals(0, vfs.requestVFSUpdating(buda + "/key.crt", buda + "/bu.crt", true));
        assertEquals(0, vfs.getResult());
        assertTrue(vfs.verifyBindingUnit("1", "bu.crt"));
        // The binding-unit root certificate must match the disc's CERTIFICATE/app.discroot.crt
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(TestRuntime.disc().resolve("CERTIFICATE/app.discroot.crt")),
                vfs.getBURootCert());
        assertEquals(0, vfs.getDisabledClips().length);
    }

    @Test
    void returnToDiscPackageRestartsTheCurrentTitle() throws Exception {
        // complete keeps only the first event, and any later event the listener hears is ignored.
        CompletableFuture<ServiceContextEvent> heard = new CompletableFuture<>();
        ServiceContextListener listener = heard::complete;
        // The context lookup uses the current xlet context, so it and returnToDiscPackage run
        // inside the xlet.
        ServiceContext context = TestRuntime.inXlet(() -> {
            ServiceContext sc = ServiceContextFactory.getInstance().getServiceContext(MainXletContext.getCurrentContext());
            sc.addListener(listener);
            BDJVFSHelper.getInstance().returnToDiscPackage(false);
            return sc;
        });
        try {
            assertTrue(heard.get(10, SECONDS) instanceof NormalContentEvent);
            assertEquals(1, BDJTitleInfoHelper.getCurrentTitleNumberFromC());
        } finally {
            // Removed in finally so the listener does not stay on the shared service context after
            // the test.
            context.removeListener(listener);
        }
    }
}
