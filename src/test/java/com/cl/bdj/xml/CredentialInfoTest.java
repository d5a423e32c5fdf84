/*
 * Runs the JDK's keytool to make an RSA key in a temporary directory. It builds the bytes a
 * persistent file credential's signature covers, signs them, and parses a permission request file
 * that carries the signature and the signer's issuer and serial as certchainfileid. It then checks
 * verifySignature with matching ids, with a wrong appid, and after a file name is changed. All
 * changes to disc.properties and to the xlet's signer info are undone in finally.
 */
package com.cl.bdj.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.jar.PKCS7SignedData;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import sun.security.pkcs.PKCS7;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/**
 * A credential of a permission request file, signed by the application's signer. The
 * signed context is the test xlet's, given the signer information (the SIG-BD block, made here
 * with the signer's certificate) it would have from a signed JAR; the disc gets a root
 * certificate for the time of the test.
 */
class CredentialInfoTest {
    /**
     * JUnit creates this directory before the tests and deletes it after them.
     */
    @TempDir
    static Path dir;

    @Test
    void signedCredentialVerifiesAndATamperedOneDoesNot() throws Exception {
        File store = dir.resolve("signer.p12").toFile();
        // The key is valid for 30 days and uses the keytool of the JDK running the test.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "signer", "-dname", "CN=Signer", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // The output is read fully before waitFor, so keytool cannot block on a full pipe.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        X509Certificate cert = (X509Certificate) ks.getCertificate("signer");
        // The same bytes are hashed into the signed data and written as the disc's root
        // certificate file below, so the two hashes match.
        byte[] root = "the disc root certificate".getBytes();

        // the signed bytes: usage, orgid, appid, root hash, grantor id, grantor hash, expiry, files
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(signed);
        // Usage 0 marks a persistent file credential, as BDJXMLHandlerTest shows.
        out.writeByte(0);
        // orgid 1 as an int and appid 2 as a short match the XML's orgid and appid and the
        // arguments verifySignature(1, 2) gets.
        out.writeInt(1);
        out.writeShort(2);
        out.write(MessageDigest.getInstance("SHA-1").digest(root));
        // This grantor id is the same one the XML's grantoridentifier gives.
        out.writeInt(0xFFFFFFFE);
        // The grantor hash is the SHA-1 of the signer's encoded certificate.
        out.write(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        // The expiry date and the read and write flags are written as text with no separators
        // between them.
        out.write("2030-12-31truefalse".getBytes());
        // 14 is the length of "1/2/scores.txt", written as a length prefix before the name.
        out.writeShort(14);
        out.write("1/2/scores.txt".getBytes());
        // Signing uses the certificate's own algorithm, so the verifier can use the same one.
        Signature s = Signature.getInstance(cert.getSigAlgName());
        s.initSign((PrivateKey) ks.getKey("signer", "changeit".toCharArray()));
        s.update(signed.toByteArray());
        // A DER SEQUENCE of the issuer name and serial number identifies the signer's certificate;
        // its Base64 text becomes certchainfileid.
        DerOutputStream id = new DerOutputStream();
        id.write(cert.getIssuerX500Principal().getEncoded());
        id.putInteger(cert.getSerialNumber());
        DerOutputStream certId = new DerOutputStream();
        certId.write(DerValue.tag_Sequence, id);

        BDJXMLHandler prf = BDJXMLHandlerTest.parse("<n:permissionrequestfile xmlns:n=\"urn:BDA:bdmv;PRF\" orgid=\"0x00000001\" appid=\"0x0002\">\n"
                + "<persistentfilecredential>\n<grantoridentifier id=\"0xFFFFFFFE\"/>\n<expirationdate date=\"2030-12-31\"/>\n"
                + "<filename read=\"true\" write=\"false\">1/2/scores.txt</filename>\n<signature>\n"
                + Base64.getMimeEncoder().encodeToString(s.sign()) + "\n</signature>\n<certchainfileid>"
                + Base64.getEncoder().encodeToString(certId.toByteArray())
                + "</certchainfileid>\n</persistentfilecredential>\n</n:permissionrequestfile>");
        CredentialInfo credential = (CredentialInfo) prf.getAPDACredentialList().get(0);

        MainXletContext context = TestRuntime.xlet();
        Field signer = MainXletContext.class.getDeclaredField("m_signerInfo");
        signer.setAccessible(true);
        // The context's current signer info is saved here so that finally can put it back.
        Object unsigned = signer.get(context);
        Path props = TestRuntime.disc().resolve("disc.properties");
        byte[] description = Files.readAllBytes(props);
        // The file's time is saved; the rewrite sets it 2000 ms later and the restore 4000 ms
        // later, so each version has a later time than the one before.
        long time = Files.getLastModifiedTime(props).toMillis();
        Files.write(props.resolveSibling("credential-root.crt"), root);
        // The root certificate setting is put before the disc's own properties, which stay after
        // it.
        Files.write(props, ("disc.rootcert=credential-root.crt\n" + new String(description)).getBytes());
        Files.setLastModifiedTime(props, FileTime.fromMillis(time + 2000));
        // The signer info is a PKCS7 over 256 zero bytes that carries the signer's certificate.
        signer.set(context, new PKCS7SignedData(PKCS7.generateSignedData(new byte[256], new X509Certificate[] { cert },
                null, cert.getSigAlgName(), null, null, null)));
        try {
            assertTrue(credential.verifySignature(1, 2, context));
            // A second call must give the same result as the first.
            assertTrue(credential.verifySignature(1, 2, context));
            // appid 3 differs from the signed 2, so verification fails.
            assertFalse(credential.verifySignature(1, 3, context));
            // Changing only the case of the file name must break the signature.
            credential.m_FileList.set(0, "1/2/scores.TXT");
            assertFalse(credential.verifySignature(1, 2, context));
        } finally {
            signer.set(context, unsigned);
            Files.write(props, description);
            Files.setLastModifiedTime(props, FileTime.fromMillis(time + 4000));
            Files.delete(props.resolveSibling("credential-root.crt"));
        }
    }
}
