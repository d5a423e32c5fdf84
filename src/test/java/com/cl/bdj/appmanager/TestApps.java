/*
 * Builds the test applications at run time and registers them on the copied disc. javac compiles
 * small xlet classes that extend Recorder. keytool makes a self-signed root certificate, and
 * jarsigner signs one JAR, whose signature block is then replaced by one built here. Application
 * lines go into disc.properties through editDisc, which also moves the file's modification time so
 * the runtime re-reads it. Recorder's static log and context map are how LifecycleTest sees each
 * lifecycle call. install must run before the root key, certificate or signature blocks are used;
 * until then they are null.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.TestRuntime;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

/**
 * Applications on the test disc, compiled here into disc JARs: 00097 (unsigned) holds
 * LifecycleXlet, signalled with each binding (apps 10, 11, 12), and app 13 with a missing class;
 * 00098 holds SignedXlet, signed with jarsigner by a test root certificate, and Extra, added
 * after signing.
 */
public final class TestApps {
    /**
     * Password for both the PKCS12 keystore and its key; keytool, jarsigner and KeyStore.load all
     * use it.
     */
    private static final String PASS = "changeit";
    /** Stand-in's disc description is re-read when its modification time changes: each edit gets its own. */
    private static long s_stamp = 1000000000000L;
    /**
     * Set only as install's last step, so a non-null value means the whole install finished. It is
     * also the guard that makes install run once.
     */
    private static X509Certificate s_root;
    private static PrivateKey s_key;
    /**
     * The rebuilt block inside 00098.jar; s_jarsignerBlock keeps the original that jarsigner
     * wrote.
     */
    private static byte[] s_block;
    private static byte[] s_jarsignerBlock;

    /** Records each lifecycle call as "aid call", with a mark when the caller's context is not the xlet's. */
    public static class Recorder implements Xlet {
        /**
         * Synchronized because lifecycle calls arrive on each application's own thread.
         */
        static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Keyed by AID. A restart puts the new context over the old one.
         */
        static final Map<Integer, MainXletContext> CONTEXTS = new ConcurrentHashMap<Integer, MainXletContext>();
        private MainXletContext m_context;

        /**
         * The AID is printed in hex, so 0x10 logs "10 init" and 0x4001 logs "4001 ...". The suffix
         * makes LifecycleTest's exact list comparisons also check that each call ran in the xlet's
         * own context.
         */
        private void record(String call) {
            CALLS.add(Integer.toHexString(m_context.getAID()) + " " + call
                + (MainXletContext.getCurrentContext() == m_context ? "" : " outside its context"));
        }

        public void initXlet(XletContext context) {
            m_context = (MainXletContext) context;
            CONTEXTS.put(m_context.getAID(), m_context);
            record("init");
        }

        public void startXlet() {
            record("start");
        }

        public void pauseXlet() {
            record("pause");
        }

        public void destroyXlet(boolean unconditional) {
            record("destroy");
        }
    }

    /** Builds the JARs and signals their applications on the test disc, once. */
    static synchronized void install() throws Exception {
        // Later calls return at once, so JARs and table lines are not written twice.
        if (null != s_root) {
            return;
        }
        Path disc = TestRuntime.disc();
        Path work = Files.createTempDirectory("bdj-apps");
        Path src = work.resolve("src");
        Files.createDirectories(src);
        // The generated xlets extend Recorder, so their calls land in the same static CALLS and
        // CONTEXTS that the tests read.
        String base = "public class %s extends " + Recorder.class.getCanonicalName() + " {}";
        Files.write(src.resolve("LifecycleXlet.java"), String.format(base, "LifecycleXlet").getBytes());
        Files.write(src.resolve("SignedXlet.java"), String.format(base, "SignedXlet").getBytes());
        Files.write(src.resolve("Extra.java"), "public class Extra {}".getBytes());
        // javac needs the locations of Recorder and Xlet to resolve the superclass and its
        // interface.
        String cp = path(Recorder.class) + File.pathSeparator + path(Xlet.class);
        // Null streams make the compiler use the process's own streams. A non-zero result means
        // compilation failed.
        if (0 != ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", work.toString(),
                src.resolve("LifecycleXlet.java").toString(), src.resolve("SignedXlet.java").toString(),
                src.resolve("Extra.java").toString())) {
            throw new IllegalStateException("cannot compile the test xlets");
        }
        Path jars = disc.resolve("BDMV/JAR");
        // 00097.jar holds only LifecycleXlet, so application 13's NoSuchXlet cannot be found.
        jar(jars.resolve("00097.jar"), work, "LifecycleXlet.class");
        jar(work.resolve("unsigned.jar"), work, "SignedXlet.class");

        String store = work.resolve("root.p12").toString();
        String bin = System.getProperty("java.home") + "/bin/";
        // A 2048-bit RSA self-signed key pair. "bc:c" marks it as a CA through basic constraints,
        // and it is valid for 30 days.
        run(bin + "keytool", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "root",
            "-dname", "CN=Test Disc Root", "-ext", "bc:c", "-validity", "30", "-storetype", "PKCS12",
            "-keystore", store, "-storepass", PASS, "-keypass", PASS);
        // The -sigfile value names META-INF/SIG-BD00.SF and META-INF/SIG-BD00.RSA, which the copy
        // loop looks for.
        run(bin + "jarsigner", "-keystore", store, "-storepass", PASS, "-sigfile", "SIG-BD00",
            "-digestalg", "SHA-1", "-sigalg", "SHA1withRSA", "-signedjar", work.resolve("signed.jar").toString(),
            work.resolve("unsigned.jar").toString(), "root");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(store))) {
            ks.load(in, PASS.toCharArray());
        }
        X509Certificate root = (X509Certificate) ks.getCertificate("root");
        // The private key is kept for signing the rebuilt block and, in LifecycleTest, a CRL.
        s_key = (PrivateKey) ks.getKey("root", PASS.toCharArray());
        // Copies each entry of signed.jar into 00098.jar and swaps the .RSA entry for a block
        // signed over the .SF bytes. Extra.class is appended afterwards, so it has no digest in
        // the signature files.
        try (JarFile signed = new JarFile(work.resolve("signed.jar").toFile());
                JarOutputStream out = new JarOutputStream(new FileOutputStream(jars.resolve("00098.jar").toFile()))) {
            for (Enumeration<JarEntry> e = signed.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                byte[] data = signed.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("META-INF/SIG-BD00.RSA")) {
                    s_jarsignerBlock = data;
                    // s_key must already be set, as it is at 759, because block() signs with it.
                    data = s_block = block(signed.getInputStream(signed.getEntry("META-INF/SIG-BD00.SF")).readAllBytes(), root);
                }
                out.putNextEntry(new JarEntry(entry.getName()));
                out.write(data);
            }
            out.putNextEntry(new JarEntry("Extra.class"));
            out.write(Files.readAllBytes(work.resolve("Extra.class")));
        }
        Files.createDirectories(disc.resolve("CERTIFICATE"));
        // The DER certificate lands at the path that useRootCertificate's disc.rootcert line
        // names.
        Files.write(disc.resolve("CERTIFICATE/test-root.crt"), root.getEncoded());

        // AIDs are written in hex. The fourth fields 3, 1 and 0 are the values LifecycleTest's
        // exit commands destroy by, and 13 names a class that none of the JARs holds.
        editDisc(text -> text + "\nbdjo.00097.apps=4\n"
            + "bdjo.00097.app.1=1|10|1|3|LifecycleXlet|00097||\n"
            + "bdjo.00097.app.2=1|11|1|1|LifecycleXlet|00097||\n"
            + "bdjo.00097.app.3=1|12|1|0|LifecycleXlet|00097||\n"
            + "bdjo.00097.app.4=1|13|1|3|NoSuchXlet|00097||\n"
            + "bdjo.00098.apps=1\nbdjo.00098.app.1=1|4001|1|3|SignedXlet|00098||\n");
        s_root = root;
    }

    static X509Certificate rootCertificate() {
        return s_root;
    }

    static PrivateKey rootKey() {
        return s_key;
    }

    /** The signature block of 00098.jar, or as jarsigner made it. */
    static byte[] signatureBlock(boolean asJarsignerMadeIt) {
        return asJarsignerMadeIt ? s_jarsignerBlock : s_block;
    }

    /** Makes the test root the disc root certificate (command 12), or no root certificate. */
    static void useRootCertificate(boolean use) throws Exception {
        // Prepending adds the exact line; removal deletes that same text.
        String line = "disc.rootcert=CERTIFICATE/test-root.crt\n";
        editDisc(text -> use ? line + text : text.replace(line, ""));
        TestRuntime.command(12);
    }

    /** Starts the applications of a BD-J object (command 5), returning the context of application aid. */
    static MainXletContext start(String bdjo, int aid) {
        // Returns null if that application did not start. Otherwise it returns the context from
        // its latest initXlet.
        TestRuntime.command(5, "1", "0", bdjo);
        return Recorder.CONTEXTS.get(aid);
    }

    /** Changes the stand-in's disc description. */
    public static synchronized void editDisc(UnaryOperator<String> change) throws Exception {
        Path file = TestRuntime.disc().resolve("disc.properties");
        // The whole file is rewritten with whatever change returns.
        Files.write(file, change.apply(new String(Files.readAllBytes(file))).getBytes());
        // Each edit moves the time back by one second, for example to 999,999,999,000 ms on the
        // first edit, so every edit gets a distinct modification time.
        s_stamp -= 1000L;
        Files.setLastModifiedTime(file, FileTime.fromMillis(s_stamp));
    }

    /**
     * JDK 17's jarsigner labels its signer's algorithm sha1WithRSAEncryption and protects that
     * label with a signed attribute; a BD-J signature block (as JarAuthenication.goodPKCS wants it)
     * labels it rsaEncryption. This is that block: the SHA1withRSA signature of the .SF file.
     */
    private static byte[] block(byte[] sf, X509Certificate root) throws Exception {
        // The signer is identified by the root's issuer and serial number. The ContentInfo carries
        // no data, so the .SF content stays outside the block.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(s_key);
        signature.update(sf);
        SignerInfo signer = new SignerInfo(X500Name.asX500Name(root.getIssuerX500Principal()), root.getSerialNumber(),
            AlgorithmId.get("SHA-1"), AlgorithmId.get("RSA"), signature.sign());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PKCS7(new AlgorithmId[] { AlgorithmId.get("SHA-1") }, new ContentInfo(ContentInfo.DATA_OID, null),
            new X509Certificate[] { root }, new SignerInfo[] { signer }).encodeSignedData(out);
        return out.toByteArray();
    }

    /**
     * The code source location is the folder or JAR on the class path that holds c.
     */
    private static String path(Class<?> c) throws Exception {
        return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    private static void jar(Path jar, Path dir, String name) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
            out.putNextEntry(new JarEntry(name));
            out.write(Files.readAllBytes(dir.resolve(name)));
        }
    }

    private static void run(String... command) throws Exception {
        // Merging stderr into stdout and reading all of it before waitFor keeps a full pipe from
        // blocking the process. A non-zero exit throws with that output.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (0 != p.waitFor()) {
            throw new IllegalStateException(command[0] + ": " + output);
        }
    }

    private TestApps() {
    }
}
