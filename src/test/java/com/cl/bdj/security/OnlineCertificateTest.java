/*
 * Generates an RSA key pair and a self-signed certificate into a temporary PKCS12 store with the
 * JDK's keytool. The tests then check OnlineCertificate, OnlineSignature and OnlineCRL against
 * them. Signatures are made with SHA1withRSA over a fixed byte array. CRLs are built and signed
 * with the JDK's internal sun.security.x509 classes, each revoking a single serial number.
 */
package com.cl.bdj.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sun.security.x509.X500Name;
import sun.security.x509.X509CRLEntryImpl;
import sun.security.x509.X509CRLImpl;

/** OnlineCertificate, OnlineSignature and OnlineCRL on a key pair and CRL made here. */
class OnlineCertificateTest {
    /**
     * Password for both the store and the key; it must match the arguments passed to keytool.
     */
    private static final char[] PASS = "changeit".toCharArray();
    private static final byte[] ROOT = "app.discroot.crt bytes".getBytes();

    /**
     * Static because the BeforeAll method is static and fills the shared key pair in this
     * directory.
     */
    @TempDir
    static Path dir;
    private static X509Certificate cert;
    private static PrivateKey key;

    @BeforeAll
    static void makeKeyPair() throws Exception {
        File store = dir.resolve("online.p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "online",
                "-dname", "CN=Online Test", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // Reads keytool's merged output to the end so the process cannot block on a full pipe
        // before waitFor.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        cert = (X509Certificate) ks.getCertificate("online");
        key = (PrivateKey) ks.getKey("online", PASS);
    }

    /**
     * SHA1withRSA is the algorithm OnlineSignature.verify must accept for the first assertion to
     * hold.
     */
    private static byte[] sign(byte[] data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(data);
        return s.sign();
    }

    private static byte[] crlRevoking(BigInteger serial) throws Exception {
        Date now = new Date();
        // Issuer matches the certificate's subject; the next update is one day later, 86400000 ms;
        // the single entry revokes the serial as of now.
        X509CRLImpl crl = new X509CRLImpl(new X500Name("CN=Online Test"), now,
                new Date(now.getTime() + 86400000L),
                new X509CRLEntry[] { new X509CRLEntryImpl(serial, now) });
        crl.sign(key, "SHA256withRSA");
        return crl.getEncoded();
    }

    @Test
    void signatureVerifiesOnlyTheSignedData() throws Exception {
        OnlineCertificate online = new OnlineCertificate(cert.getEncoded());
        OnlineSignature sig = new OnlineSignature(sign(ROOT));
        assertTrue(sig.verify(ROOT, online.getOwnerPublicKey()));
        assertFalse(sig.verify("other bytes".getBytes(), online.getOwnerPublicKey()));
        assertFalse(new OnlineSignature(new byte[] { 1, 2, 3 }).verify(ROOT, online.getOwnerPublicKey()));
    }

    @Test
    void crlTellsWhetherTheOwnerIsRevoked() throws Exception {
        OnlineCertificate online = new OnlineCertificate(cert.getEncoded());
        BigInteger owner = online.getOwnerID();
        // verify returns false when the owner's serial is on the list and true when only another
        // serial is, so true means not revoked.
        assertFalse(new OnlineCRL(crlRevoking(owner)).verify(owner));
        assertTrue(new OnlineCRL(crlRevoking(owner.add(BigInteger.ONE))).verify(owner));
        // Bytes that form a short DER sequence but not a CRL make the constructor throw
        // CRLException.
        assertThrows(CRLException.class, () -> new OnlineCRL(new byte[] { 0x30, 0x03, 1, 2, 3 }));
    }
}
