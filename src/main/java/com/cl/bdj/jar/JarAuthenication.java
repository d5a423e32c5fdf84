package com.cl.bdj.jar;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.jar.JarFile;

import sun.net.www.protocol.jar.JarURLConnection;
import sun.security.pkcs.PKCS7;
import sun.security.x509.AlgorithmId;

/**
 * JarAuthenication
 */
public final class JarAuthenication
{
    private static Method ExtractJar = null;
    private static HashMap  s_jarReferenceCount = new HashMap();
    private static BDJSecurityManager  s_securityManager = BDJSecurityManager.getInstance();

    static
    {
    	initialReflections();
    }
    
    /**
     * Convert a byte array encoded X509Certificate into X509Certificate object
     * @param certBuffer a byte array that represents a X509Certificate
     * @return X509Certificate
     */
    public static X509Certificate byteArrayToX509Cert(byte[] certBuffer)
    {
        // First make sure we have some actual cert bits
        if (certBuffer.length == 0)
        {
            return null;
        }
        X509Certificate certificate = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(certBuffer);
        try
        {
            certificate = (X509Certificate)CertificateFactory.
                          getInstance("X509")
                          .generateCertificate(bais);
        }
        catch (CertificateException ce)
        {
            ce.printStackTrace();
        }
        return certificate;
    }
    
    /**
     * Delete directory from local file system, designed to extracted files from
     * a JAR file
     * @param jarFileName JAR file name
     */
    public static synchronized void deleteExtracted(String jarFileName)
    {
        Integer folderCount = (s_jarReferenceCount == null || s_jarReferenceCount.get(jarFileName) == null) ?
            null : ((JarFileReference) s_jarReferenceCount.get(jarFileName)).getRefCount(); 
            
        // If folderCount was null or 0 for some reason,
        // just warn and leave the directory alone.
        if (folderCount == null || folderCount.intValue() == 0)
        {
            BDJTrace.warning("warning : m_jarReferenceCount.get( " 
                    + jarFileName + " ) returned null");
            return;
        }
        else if (folderCount.intValue() == 1)
        {
            // Free up the operating system's file resources.
            clearJarCache();
            // If the final usage is being unloaded, delete all bytes
            // from the file system.
            s_jarReferenceCount.remove(jarFileName);

            FileUtil.deleteDirectory(jarFileName);
        }
        else
        {
             // There are still other references, so just decrement refCount.
            ((JarFileReference)s_jarReferenceCount.get(jarFileName))
            .setRefCount(folderCount.intValue() - 1);
        }
    }
    
    /**
     * Extract the contents of a jar file to the filesystem
     * @param jarFileName JAR file name
     * @param destDir the destination directory
     * @return a HashSet that contains a set of extracted files
     */
    public static synchronized HashSet extractJar(String jarFileName,
        String destDir, boolean bValidConTypeVer2)
    {
    	s_securityManager.enterMiddleWare();

  		try
  		{
  			if (s_jarReferenceCount == null)
  			{
  				s_jarReferenceCount = new HashMap();
  			}
            Integer folderCount =
            (s_jarReferenceCount.get(destDir) == null) ?
                null : ((JarFileReference) s_jarReferenceCount.get(destDir)).getRefCount();

            if (folderCount == null || folderCount.intValue() == 0)
            {
                clearJarCache();

                /*
                 * If the jarFileName looks like this "jar:file:/path/to/file!..."
                 * then remove the leading jar:file:/ and everything from the '!' character
                 */
                if (jarFileName.startsWith("jar:file:/")) {
                    jarFileName = jarFileName.substring(10, jarFileName.indexOf("!"));
                }
                JarFile jarFile = new JarFile(jarFileName, false);
                
                if ( null == ExtractJar )
                	initialReflections();
                
                // call JarFile.extractJar( X509Certification, rootDir,
                // trustdSecurity )
                HashSet extractedFiles =  (HashSet) ExtractJar.invoke( jarFile,
                				 BDJAppManager.getAppManager().getCurrentRootCert(),  
                                 destDir + File.separatorChar, 
                                 new boolean[] { RegistryHelper.isIgnoreSecurity(),
                                 bValidConTypeVer2 });
                
                jarFile.close();
                s_jarReferenceCount.put(destDir,
                    new JarFileReference(extractedFiles, new Integer(1)));
            }
            else
            {
                // Increment the reference count.
                ((JarFileReference)s_jarReferenceCount.get(destDir))
                .setRefCount(folderCount.intValue() + 1);
            }
            
            return ((JarFileReference)s_jarReferenceCount.get(destDir)).getFileSet();
  		}
        catch (Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
        finally {
        	s_securityManager.leaveMiddleWare();
        }
    }

    /**
     * Check if a PKCS7 object meets the JDF requirements
     * @param pkcs7 a PKCS7 object need to be checked
     * @return false if failed, otherwise true
     */
    public static boolean goodPKCS(PKCS7 pkcs7)
    {
        BigInteger pkcs7Version = pkcs7.getVersion();
        if (!( (pkcs7Version.equals(BigInteger.ZERO))||
               (pkcs7Version.equals(BigInteger.ONE)) ))
        {
            return false;
        }
        sun.security.pkcs.SignerInfo[] sis = pkcs7.getSignerInfos(); 
        if ( 1 != sis.length)
        {
            return false;
        }
        
        
        if ( !sis[0].getVersion().equals(BigInteger.ONE) )
        {
            return false;
        }
        if ( !sis[0].getDigestAlgorithmId().equals(AlgorithmId.SHA_oid) )
        {
            return false;
        }
        if ( !sis[0].getDigestEncryptionAlgorithmId()
               .equals(AlgorithmId.RSAEncryption_oid) )
        {
            return false;
        }
        if ( !pkcs7.getContentInfo().getContentType().equals( 
                 sun.security.pkcs.ContentInfo.DATA_OID ) )
        {
            return false;
        }
        return true; // SUCCESS
    }
    
    /**
     * Check if a filename is pkcs format
     * @param filename a file need to be checked
     * @return true if the file name is pkcs format , otherwise false
     */
    public static boolean isPKCSFilename(String filename)
    {
        if (filename.startsWith("META-INF/SIG-BD"))
        {
            if (filename.endsWith(".RSA"))
            {
            	return true;
            }
            else
            {
            	return false;
            }
        }
        else
        {
        	return false;
        }
    }
    
    /**
     * Release the reference count of the jar files
     */
    public static synchronized void releaseJarRefCount()
    {
        clearJarCache();
        s_jarReferenceCount = null;
    }
    
    /**
     * JarURLConnection.clearCache() is the host JVM's; it is reached by reflection and its
     * absence is logged.
     */
    private static void clearJarCache()
    {
        try
        {
            JarURLConnection.class.getMethod("clearCache").invoke(null);
        }
        catch (Exception e)
        {
            BDJTrace.error("Method \"clearCache\" is null");
        }
    }

    private static void initialReflections()
    {
        try
        {
	      ExtractJar = JarFile.class.getDeclaredMethod( "extractJar",
	                                                            X509Certificate.class,
                                                                String.class,
                                                                boolean[].class
            );
            
	      ExtractJar.setAccessible(true);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }

    }
    
    
    private JarAuthenication()
    {
    	// do nothing
    }
    
}
