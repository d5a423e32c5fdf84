package com.cl.bdj.security;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * The revocation list for online certificates, an X.509 CRL (DER or PEM).
 */
public class OnlineCRL {
    private final X509CRL m_crl;

    /**
     * @throws CRLException if data is not an X.509 CRL
     */
    public OnlineCRL(byte[] data) throws CRLException, CertificateException {
        m_crl = (X509CRL) CertificateFactory.getInstance("X.509")
                .generateCRL(new ByteArrayInputStream(data));
    }

    /**
     * @param ownerId the certificate serial number, as OnlineCertificate.getOwnerID() gives it
     * @return true if that certificate is not revoked by this list
     */
    public boolean verify(BigInteger ownerId) {
        return null != ownerId && null == m_crl.getRevokedCertificate(ownerId);
    }
}
