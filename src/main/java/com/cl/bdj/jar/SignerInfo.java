package com.cl.bdj.jar;

import java.io.IOException;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * SignerInfo
 */
public class SignerInfo extends DERReader
{
    /* This is the IssuerAndSerialNumber element as declared by the IETF */
    protected IssuerAndSerialNumber m_IssuerAndSerialNumber = null;

    /* Members */
    /* Byte array representing the SignerInfo DER data object */
    protected byte[] m_SignerInfo = null;

    /* The Version field for the SignerInfo Objects */
    protected BigInteger m_Version = null;

    /* Constructors */
    /**
     * Constructor
     * 
     * @param in A byte array of the SignerInfo data object
     * 
     * @throws IOException
     */
    public SignerInfo(byte[] in) throws IOException
    {
        m_SignerInfo = in;

        m_Version = new BigInteger(read(m_SignerInfo, 2));
        m_IssuerAndSerialNumber = new IssuerAndSerialNumber(read(16));
    }

    /* public Access Mehtods */
    /**
     * Access to the RDN object in the IssuerAndSerialNumber object
     * 
     * @return X500Principal the RDN object
     */
    public X500Principal getIssuer()
    {
        return m_IssuerAndSerialNumber.getIssuer();
    }

    /**
     * Gettor for SerialNumber field
     * 
     * @return BigInteger SerialNumber
     */
    public BigInteger getSerialNumber()
    {
        return m_IssuerAndSerialNumber.getSerialNumber();
    }

    /**
     * Gettor for _Version field
     * 
     * @return BigInteger version field
     */
    public BigInteger getVersion()
    {
        return m_Version;
    }
}
