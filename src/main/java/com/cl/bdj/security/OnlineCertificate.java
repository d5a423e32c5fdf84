package com.cl.bdj.security;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The disc's online certificate, an X.509 certificate (DER or PEM).
 */
public class OnlineCertificate {
    private final X509Certificate m_cert;

    /**
     * @throws CertificateException if data is not an X.509 certificate
     */
    public OnlineCertificate(byte[] data) throws CertificateException {
        m_cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(data));
    }

    /** The key of the certificate's owner (its subject). */
    public PublicKey getOwnerPublicKey() {
        return m_cert.getPublicKey();
    }

    /**
     * Identifies the owner's certificate the way a CRL lists it: its serial number (see
     * OnlineCRL.verify).
     */
    public BigInteger getOwnerID() {
        return m_cert.getSerialNumber();
    }
}
