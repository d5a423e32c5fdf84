/*
 * Parses a DER-encoded AlgorithmIdentifier, keeping the raw bytes, the algorithm object identifier
 * and any parameter bytes rendered as a hexadecimal string.
 */
package com.cl.bdj.jar;

import java.io.IOException;
import java.math.BigInteger;

import sun.security.util.DerInputStream;
import sun.security.util.ObjectIdentifier;

class AlgorithmIdentifier extends DERReader {

    // algorithmIdentifier

    // AlgorithmIdentifier ::= SEQUENCE {
    // algorithm OBJECT IDENTIFIER,
    // parameters ANY DEFINED BY algorithm OPTIONAL }

    protected byte[] m_AlgorithmIdentifier;
    protected ObjectIdentifier m_OID;
    protected String m_Parameters;

    public AlgorithmIdentifier() {
        this.m_AlgorithmIdentifier = null;
        this.m_OID = null;
        this.m_Parameters = null;
    }

    public AlgorithmIdentifier(byte[] algorithmIdentifier)
    throws IOException {
        this.m_AlgorithmIdentifier = null;
        this.m_OID = null;
        this.m_Parameters = null;

        m_AlgorithmIdentifier = algorithmIdentifier;
        // A fresh DerInputStream over the whole array yields the first object identifier.
        m_OID                 = (new DerInputStream(m_AlgorithmIdentifier)).getOID();

        // The following read(5) takes no array, so it relies on this call having set up the reader
        // first.
        read(m_AlgorithmIdentifier, 6);

        byte[] parameters = read(5);

        if (null != parameters
        &&  0 != parameters.length)
        {
            // BigInteger reads the bytes as signed two's complement, so {0x01, 0x0A} gives 266,
            // printed "10a", while {0xFF} gives "-1".
            m_Parameters = new BigInteger(parameters).toString(16);
        }
    }

    public ObjectIdentifier getOID() {
        return m_OID;
    }

    public String getParameters() {
        return m_Parameters;
    }

    /**
     * Parses exactly as the constructor does. m_Parameters is not cleared first, so an earlier
     * value stays when the new input yields no parameter bytes.
     */
    public void Init(byte[] algorithmIdentifier)
    throws IOException {
        m_AlgorithmIdentifier = algorithmIdentifier;
        m_OID                 = (new DerInputStream(m_AlgorithmIdentifier)).getOID();

        read(m_AlgorithmIdentifier, 6);

        byte[] parameters = read(5);

        if (null != parameters
        &&  0 != parameters.length)
        {
            m_Parameters = new BigInteger(parameters).toString(16);
        }
    }

}
