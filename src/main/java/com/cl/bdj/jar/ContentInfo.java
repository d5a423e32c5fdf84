package com.cl.bdj.jar;

import java.io.IOException;

import sun.security.util.DerInputStream;
import sun.security.util.ObjectIdentifier;

/**
 * PKCS#7 ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY
 * OPTIONAL }, built from the content octets of that SEQUENCE. Only the type is kept.
 */
public class ContentInfo
{
    private final ObjectIdentifier m_Type;

    public ContentInfo(byte[] content) throws IOException
    {
        if (null == content)
        {
            throw new IOException("No ContentInfo");
        }
        m_Type = new DerInputStream(content).getOID();
    }

    public ObjectIdentifier getType()
    {
        return m_Type;
    }
}
