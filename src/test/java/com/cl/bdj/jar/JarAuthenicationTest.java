package com.cl.bdj.jar;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.cl.bdj.TestRuntime;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class JarAuthenicationTest {

    @Test
    void extractionNeedsTheHostJvmAndDeleteSurvivesARelease() throws Exception {
        String dir = Files.createTempDirectory("bdj-extract").toString();
        // the host JVM's JarFile.extractJar does not exist here: nothing is extracted
        assertNull(JarAuthenication.extractJar(TestRuntime.disc().resolve("BDMV/JAR/00001.jar").toString(), dir, false));
        JarAuthenication.releaseJarRefCount();
        JarAuthenication.deleteExtracted(dir); // no reference: left alone
    }
}
