package com.cl.bdj.security;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * A detached signature (raw signature bytes, SHA1withRSA) made with the online certificate's key.
 */
public class OnlineSignature {
    private static final String ALGORITHM = "SHA1withRSA";

    private final byte[] m_signature;

    public OnlineSignature(byte[] signature) {
        if (null == signature) {
            throw new IllegalArgumentException("no signature");
        }
        m_signature = signature.clone();
    }

    /**
     * @return true if this signature is valid for data under key; false for a wrong or malformed
     *         signature
     * @throws GeneralSecurityException if the key cannot verify (e.g. not an RSA key)
     */
    public boolean verify(byte[] data, PublicKey key) throws GeneralSecurityException {
        Signature sig = Signature.getInstance(ALGORITHM);
        sig.initVerify(key);
        sig.update(data);
        try {
            return sig.verify(m_signature);
        } catch (SignatureException e) {
            return false;
        }
    }
}
