package com.cl.bdj.jar;

import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

import javax.security.auth.x500.X500Principal;

import sun.security.util.DerInputStream;
import sun.security.util.ObjectIdentifier;

/**
 * PKCS7SignedData
 */
public class PKCS7SignedData extends DERReader
{
    protected static final String SIGNEDDATA = "1.2.840.113549.1.7.2";

    /** byte array of m_AlgorithmIdentifiers */
    protected AlgorithmIdentifier[] m_AlgorithmIdentifier = null;

    /** byte array of m_Certs */
    protected X509Certificate[] m_Certs = null;

    /** This is the ContentInfo of this PKCS#7 SignedData */
    protected ContentInfo m_ContentInfo = null;

    /** byte array of this PKCS#7 */
    protected byte[] m_Encoded = null;

    /** This is the OID of this PKCS#7 SignedData */
    protected ObjectIdentifier m_OID = null;

    /** byte array of m_SignedData */
    protected byte[] m_SignedData = null;

    /** The m_SignerInfos */
    protected SignerInfo[] m_SignerInfos = null;

    /** m_Version is the Version field of the SignedData fields */
    protected BigInteger m_Version = null;

    /**
     * Constructor
     * 
     * @param pkcs DER encoded the input byte array
     * 
     * @throws Exception if exception occurs
     */
    public PKCS7SignedData(byte[] pkcs) throws Exception
    {
        super(pkcs);

        parseInfo();
    }

    /**
     * Constructor
     * 
     * @param file the input Filename for parsing
     * 
     * @throws Exception if exception occurs
     */
    public PKCS7SignedData(String file) throws Exception
    {
        FileInputStream fis = new FileInputStream(file);
        int length = fis.available();
        if (0 != length)
        {
            byte[] data = new byte[length];
            fis.read(data);
            fis.close();
            in = new ByteArrayInputStream(data);
            parseInfo();
        }
    }

    /**
     * Providing access to m_AlgorithmIdentifier
     * 
     * @param index the index of desired m_AlgorithmIdentifier
     * 
     * @return AlgorithmIdentifier the desired m_AlgorithmIdentifier
     * 
     * @throws IndexOutOfBoundsException
     */
    public AlgorithmIdentifier getAlgorithmIdentifier(int index)
        throws IndexOutOfBoundsException
    {
        if (m_AlgorithmIdentifier.length <= index)
        {
            throw new IndexOutOfBoundsException(m_AlgorithmIdentifier.length
                + " <= " + index);
        }

        return m_AlgorithmIdentifier[index];
    }

    /**
     * Access to all AlgorithmIdentifier objects
     * 
     * @return AlgorithmIdentifier[] all AlgorithmIdentifier in this PKCS#7
     */
    public AlgorithmIdentifier[] getAlgorithmIdentifiers()
    {
        return m_AlgorithmIdentifier;
    }

    /**
     * Return the content type
     * 
     * @return ObjectIdentifier OID representing content type
     */
    public ObjectIdentifier getContentType()
    {
        return m_ContentInfo.getType();
    }

    /**
     * Access to the byte array of this PKCS#7
     * 
     * @return byte[] byte array of of this PKCS#7
     */
    public byte[] getEncoded()
    {
        return m_Encoded;
    }

    /**
     * Access to the OID of this PKCS#7 SignedData
     * 
     * @return ObjectIdentifier OID of this PKCS#7 SignedData
     */
    public ObjectIdentifier getOID()
    {
        return m_OID;
    }

    /**
     * Access to a declared SignerInfo
     * 
     * @param index index of declared SignerInfo
     * 
     * @return SignerInfo SignerInfo corresponding to index
     * 
     * @throws IndexOutOfBoundsException
     */
    public SignerInfo getSignerInfo(int index) throws IndexOutOfBoundsException
    {
        if (index >= m_SignerInfos.length)
        {
            throw new IndexOutOfBoundsException(index + " >= "
                + m_SignerInfos.length);
        }

        return m_SignerInfos[index];
    }

    /**
     * Access to all the declared SignerInfo objects
     * 
     * @return SignerInfo[] all declared SignerInfo Objects
     */
    public SignerInfo[] getSignerInfos()
    {
        return m_SignerInfos;
    }

    /**
     * Getter for Version field of this SignedData object
     * 
     * @return BigInteger the Version field for this SignedData object
     */
    public BigInteger getVersion()
    {
        return m_Version;
    }

    /**
     * Access to a declared Certificate
     * 
     * @param index index of a declared Certificate Objects
     * 
     * @return X509Certificate the Certificate corresponding to index
     * 
     * @throws IndexOutOfBoundsException
     */
    public X509Certificate getX509Certificate(int index)
        throws IndexOutOfBoundsException
    {
        if (index >= m_Certs.length)
        {
            throw new IndexOutOfBoundsException(index + " >= "
                + m_Certs.length);
        }

        return m_Certs[index];
    }

    /**
     * Finds and returns a certificate with the give issuer X500Principal and
     * serial number.
     * @param issuer the Distinguished name of the Issuer
     * @param certSerial SerialNumber of the Certificate
     */
    public X509Certificate getX509Certificate(X500Principal issuer,
                                              BigInteger certSerial)
    {
        if (null == m_Certs || 0 == m_Certs.length)
        {
            return null;
        }
        for (int i = 0; i < m_Certs.length; i++)
        {
            if (m_Certs[i].getIssuerX500Principal().equals(issuer) &&
                m_Certs[i].getSerialNumber().equals(certSerial))
            {
                return m_Certs[i];
            }
        }
        return null;
    }

    /**
     * Access to all the declared Certificate objects
     * 
     * @return X509Certificate[] all declared Certificate Objects
     */
    public X509Certificate[] getX509Certificates()
    {
        return m_Certs;
    }

    /**
     * Generating AlgorithmIdentifiers from byte array
     * 
     * @param in byte encoded AlgorithmIdentifiers
     * 
     * @throws IOException
     */
    private void genAlgorithmIdentifiers(byte[] in) throws IOException
    {
        ArrayList ais = new ArrayList();

        byte[] tmp = read(in, 16);
        do
        {
            ais.add(new AlgorithmIdentifier(tmp));
            tmp = read(16);
        }
        while (null != tmp);

        m_AlgorithmIdentifier = (AlgorithmIdentifier[]) ais
            .toArray(new AlgorithmIdentifier[ais.size()]);
    }

    /**
     * Generating X509Cert objects from byte array
     * 
     * @param in encoded X509Certs
     * 
     * @throws Exception
     */
    private void genCertificates(byte[] in) throws Exception
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Collection c = cf.generateCertificates(new ByteArrayInputStream(in));

        m_Certs = (X509Certificate[]) c.toArray(new X509Certificate[c.size()]);
    }

    /**
     * Generating m_SignerInfos objects from byte array
     * 
     * @param in encoded m_SignerInfos
     * 
     * @throws IOException
     */
    private void genSignerInfos(byte[] in) throws IOException
    {
        ArrayList si = new ArrayList();

        byte[] tmp = read(in, 16);
        do
        {
            si.add(new SignerInfo(tmp));
            tmp = read(16);
        }
        while (null != tmp);

        m_SignerInfos = (SignerInfo[]) si.toArray(new SignerInfo[si.size()]);
    }

    /**
     * Reads a content block of the given length from the input
     * 
     * @param length the declared length of the content
     * 
     * @return byte[] the content bytes
     * 
     * @throws IOException if the length does not fit the remaining input
     */
    private byte[] readContent(int length) throws IOException
    {
        if (length < 0 || length > in.available())
        {
            throw new IOException("Invalid DER length: " + length);
        }
        byte[] data = new byte[length];
        in.read(data);
        return data;
    }

    /**
     * Parsing the input into fields
     * 
     * @throws Exception
     */
    private void parseInfo() throws Exception
    {
    	try {
            int n;
            byte[] tmp = null;
            
            // first sequence
            m_Encoded = read(16);
            DerInputStream derIn = new DerInputStream(m_Encoded);
            m_OID = derIn.getOID();
            if (!SIGNEDDATA.equalsIgnoreCase(m_OID.toString()))
            {
                throw new Exception("Not a signedData type");
            }

            m_SignedData = read(m_Encoded, 16); // signed data sequence
            m_Version = new BigInteger(read(m_SignedData, 2));

            tmp = read(17);
            if (null == tmp) return;
            
            byte[] ai = tmp; // Algorithm Identifiers buffer

            m_ContentInfo = new ContentInfo(read(16));
            
            byte[] certs = null;
            byte[] sis = null;
            int length;
            final int MAGIC_MASK = 0x1F;    // 00011111

            while ( -1 != (n = in.read()))
            {
            	   length = readLength(); 

                   switch (n &  MAGIC_MASK) // bit mask
                   {
                      case 0x00:   // Certificates
                         certs = readContent(length);
                         break;
                      case 0x11:   // Signer Infos
                         sis = readContent(length);
                         
                         break;
                      default: // for now, ignore all others (e.g. crls)
                    	  readContent(length);
                   }
               }
            
            genAlgorithmIdentifiers(ai);
            genCertificates(certs);
            genSignerInfos(sis);
    	}
    	catch (NullPointerException npe)
    	{
    		BDJTrace.info(npe.getMessage());
    	}
    } // public void parseInfo ()
} //class PKCS7SignedData
