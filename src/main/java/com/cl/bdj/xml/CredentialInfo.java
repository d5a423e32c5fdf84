/*
 * Holds one credential from a manifest or permission request file and checks its signature.
 * verifySignature finds the signer certificate named by the encoded certificate chain field. When
 * no grantor hash was parsed, it sets the field from the SHA-1 of that certificate's root. It then
 * rebuilds the signed bytes and verifies the decoded signature with the certificate's own
 * algorithm. The root lookup and fixed-width integer encoding are static helpers.
 */
package com.cl.bdj.xml;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.jar.DERReader;
import com.cl.bdj.jar.IssuerAndSerialNumber;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public final class CredentialInfo {

    /**
     * One SHA-1 digest shared by all instances, created by the first constructor; it stays null if
     * SHA-1 is unavailable.
     */
    private static MessageDigest md = null;
    public String m_certchainfileid = null;
    public int m_credentialID = -1;
    public String m_expirationdate = null;
    public ArrayList m_FileList = new ArrayList();
    public String m_grantorHash = null;
    public int m_grantorid = -1;
    public ArrayList m_ReadPermList = new ArrayList();
    public String m_signature = null;
    /**
     * Stays 0xFF until the handler's endElement sets 0 or 1; it becomes the first signed byte.
     */
    public byte m_usage = (byte)0xFF;
    public ArrayList m_WritePermList = new ArrayList();

    /**
     * Follows issuer-to-subject links through certs until it reaches a self-signed certificate. If
     * no issuer is found, it returns the last certificate reached.
     */
    public static X509Certificate findRootCertificate(X509Certificate child, X509Certificate[] certs) {
        if (child.getIssuerDN().equals(child.getSubjectDN())) {
            return child;
        } else {
            for (int i = 0; i < certs.length; i++) {
                if (child.getIssuerDN().equals(certs[i].getSubjectDN())) {
                    return findRootCertificate(certs[i], certs);
                }
            }
        }
        return child;
    }

    /**
     * Big-endian, always 4 bytes, filling only the low bytes the value needs over a sign fill.
     * For example, 0x1234 needs 2 bytes and gives 00 00 12 34; -1 gives FF FF FF FF.
     */
    private static byte[] intToByteArray(int i) {
        // For 0x1234 there are 19 leading zeros, so (40 - 19) / 8 gives 2 bytes. For -1, ~i is 0,
        // giving 32 and one byte of FF. Zero gives one byte, 00.
        int numBytes = (40 - numberOfLeadingZeros((i < 0) ? ~i : i)) / 8;
        byte [] retVal = (i < 0) ? new byte[] { -1, -1, -1, -1 } : new byte[4];
        for (int j = 0; j < numBytes; j++ ) {
			retVal[3-j] = (byte)(i >>> (8 * j));
		}
        return retVal;
    }

    // Counts the zero bits above the highest set bit of i
    private static int numberOfLeadingZeros(int i) {
        if (i == 0) {
            return 32;
        }
        // Binary search: each test shifts out a zero block. For 0x1234, n grows from 1 by 16 and
        // then 2, and the last top bit (0) is subtracted, giving 19.
        int n = 1;
        if (i >>> 16 == 0) {
            n += 16;
            i <<= 16;
        }
        if (i >>> 24 == 0) {
            n += 8;
            i <<= 8;
        }
        if (i >>> 28 == 0) {
            n += 4;
            i <<= 4;
        }
        if (i >>> 30 == 0) {
            n += 2;
            i <<= 2;
        }
        return n - (i >>> 31);
    }

    public CredentialInfo() {
        // Set once, on the first construction only.
        if (null == md) {
            try {
                md = MessageDigest.getInstance("SHA-1");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setGrantorHash(String name) {
        m_grantorHash = name;
    }

    /**
     * Signed data layout: usage byte, 4-byte orgID, low 2 bytes of appID, SHA-1 of the current
     * root cert, 4-byte grantor id, the decoded grantor hash, and the expiry. Then, for each file:
     * read, write, 2-byte name length and name. Every call checks the signature.
     */
    public boolean verifySignature(int orgID, int appID, MainXletContext xletContext)
        throws Exception {
        DERReader reader = new DERReader(
            (new sun.misc.BASE64Decoder()).decodeBuffer(m_certchainfileid));
        IssuerAndSerialNumber issuerAndSerialNumber =
            new IssuerAndSerialNumber(reader.read(16));
        // The signer certificate is looked up by the issuer and serial number read from the
        // decoded chain data.
        X509Certificate x509Cert = xletContext.getSignerInfo().getX509Certificate(
            issuerAndSerialNumber.getIssuer(), issuerAndSerialNumber.getSerialNumber());
        // Permission request credentials carry no grantorHash attribute. The computed base64 hash
        // is stored, so later calls reuse it.
        if (null == m_grantorHash) {
            java.security.MessageDigest rootDigest = java.security.MessageDigest.getInstance("SHA1");
            X509Certificate rootCert = findRootCertificate(x509Cert, xletContext.getSignerInfo().getX509Certificates());
            BASE64Encoder base64Encoder = new BASE64Encoder();
            m_grantorHash = base64Encoder.encode(rootDigest.digest(rootCert.getEncoded()));
        }
            ByteArrayOutputStream grantorHashData = new ByteArrayOutputStream();
            grantorHashData.write(m_usage);
            grantorHashData.write(intToByteArray(orgID));
            // Offset 2, length 2 keeps only the low two bytes, e.g. appID 0x4001 gives 40 01.
            grantorHashData.write(intToByteArray(appID), 2, 2);
            // digest() also resets the shared digest for its next use.
            grantorHashData.write(md.digest(AppsDatabaseHelper.getCurrentRootCert()));
            grantorHashData.write(intToByteArray(m_grantorid));
            BASE64Decoder base64Decoder = new BASE64Decoder();
            grantorHashData.write(base64Decoder.decodeBuffer(m_grantorHash));
            grantorHashData.write(m_expirationdate.getBytes());
            // Indexes the read and write lists by file position, so each must have at least as
            // many entries as m_FileList, or get throws.
            for (int i = 0; i < m_FileList.size(); i++) {
                grantorHashData.write(((String)m_ReadPermList.get(i)).getBytes());
                grantorHashData.write(((String)m_WritePermList.get(i)).getBytes());
                // The name's character count is written as two bytes, e.g. a 9-character name
                // gives 00 09.
                grantorHashData.write(intToByteArray(((String)m_FileList.get(i)).length()), 2, 2);
                grantorHashData.write(((String)m_FileList.get(i)).getBytes());
            }
            java.security.Signature sig = java.security.Signature.getInstance(x509Cert.getSigAlgName());
            sig.initVerify(x509Cert);
            byte [] buffer = grantorHashData.toByteArray();
            grantorHashData.close();
            sig.update(buffer);
            return sig.verify(base64Decoder.decodeBuffer(m_signature));
    }
}
