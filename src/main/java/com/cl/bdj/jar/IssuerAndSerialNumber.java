/*
 * Reads both fields in order from one DerInputStream, so the issuer must be consumed before the
 * serial number, and every parse failure reaches the caller as an IOException.
 */
package com.cl.bdj.jar;

import java.io.IOException;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

import sun.security.util.DerInputStream;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }
 * built from the content octets of that SEQUENCE (as DERReader.read(16) returns them).
 */
public class IssuerAndSerialNumber
{
    private final X500Principal m_Issuer;
    private final BigInteger m_SerialNumber;

    public IssuerAndSerialNumber(byte[] content) throws IOException
    {
        if (null == content)
        {
            throw new IOException("No IssuerAndSerialNumber");
        }
        DerInputStream der = new DerInputStream(content);
        try
        {
            // toByteArray gives the whole DER encoding of the Name, tag and length included, which
            // is the form X500Principal parses.
            m_Issuer = new X500Principal(der.getDerValue().toByteArray());
        }
        catch (IllegalArgumentException e)
        {
            // Rethrowing X500Principal's IllegalArgumentException as IOException keeps IOException
            // the constructor's single failure type.
            throw new IOException("Invalid issuer name", e);
        }
        m_SerialNumber = der.getBigInteger();
    }

    public X500Principal getIssuer()
    {
        return m_Issuer;
    }

    public BigInteger getSerialNumber()
    {
        return m_SerialNumber;
    }
}
