package com.cl.bdj.jar;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarInputStream;

import org.bluray.net.BDLocator;

/**
 * This class is responsible for loading jar files 
 */
public final class JARLoader
{
    public final static int MAX_JAR_FILE_DIGITAL = 5;

    // singleton
    private static Object InstanceLock   = new Object();
    private static JARLoader s_instance = null;  
    private List m_listFilePool = new LinkedList();
    
    private class FileObject
    {
    	public byte[] byteArray = null;
    	public String strName   = null;
    }
    
    /**
	 * Returns an instance of JARLoader.
	 * 
	 * @return an instance of JARLoader
	 */
    public static JARLoader getInstance()
    {
    	synchronized( InstanceLock )
    	{
    		if ( null == s_instance )
    		{
    			s_instance = new JARLoader();
    		}
    	}
    	return s_instance;
    }
    
    /**
	 * Handles the 'bd:' locator.
	 * 
	 * @param p_BDLocator
	 *            a locator object containing the detail of a resource.
	 * @return the file name of a jar
	 */            
    public static String getJarFileName(BDLocator p_BDLocator)
    {
    	String strJarFileName = MainXletContext.getCurrentContext().getAppJarRoot() + 
    	  StringUtil.toZeroPadString(p_BDLocator.getJarFileId(), MAX_JAR_FILE_DIGITAL);
    	
        strJarFileName += "/" + p_BDLocator.getPathSegments();
        return strJarFileName;
    }
    
    private JARLoader()
    {
    }

    /**
     * Translate a file name to JarInputStream
     * @param p_strJarFile the file name of a JAR file 
     * @return a JarInputStream of a JAR file, or null if failed 
     */    
    public JarInputStream getJARInputStream(String p_strJarFile)
    {
        BDJSecurityManager secMng = BDJSecurityManager.getInstance();
        secMng.enterMiddleWare();

        JarInputStream jarInputStream = null;
        try
        {
            File file = new File(p_strJarFile);
            FileInputStream fis = new FileInputStream(file);
            jarInputStream = new JarInputStream(fis);
        }
        catch( FileNotFoundException e )
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            secMng.leaveMiddleWare();
        }

        return jarInputStream;
    }
        
    /**
     * Load a file in a JAR archieve into buffer
     * @param p_bdLocator a BDLocator object that contains the detail information 
     *        of a file resource
     * @return a byte array, or null if failed
     */
    public synchronized byte[] loadFileToBuffer(BDLocator p_bdLocator)
    {
        String key  = p_bdLocator.toExternalForm();
        byte[] temp = null;
        
        // if found in pool
        temp = getFileInBuffer( key );
        if( temp != null )
        	return temp;
        
        // if not found in pool then new
    	String strJarFileName = getJarFileName(p_bdLocator);
    	temp = loadFileFromFileCache(strJarFileName);
        if( temp != null )
        	addIntoFilePool( temp, key );        
    	
        return temp;
    }

    /**
     * Load a file in directly from absolute path
     * @param fileName the absolute path of the file
     * @return a byte array, or null if failed
     */
    public synchronized byte[] loadFileToBuffer(String fileName)
    {
        byte[] temp = null;
        
        // if found in pool
        temp = getFileInBuffer( fileName );
        if( temp != null )
        	return temp;
        
        // if not found in pool then new       
        temp = loadFileFromFileCache(fileName);
        if( temp != null )
        	addIntoFilePool( temp, fileName );     
    	
        return temp;
    }
    
    private void addIntoFilePool( byte[] bytes, String strName )
    {
    	FileObject obj = new FileObject();
    	obj.byteArray = bytes;
    	obj.strName   = strName;
    	m_listFilePool.add( obj );
    }
    
    private byte[] getFileInBuffer(String strKey)
    {
    	Iterator iter = m_listFilePool.iterator();
    	while( iter.hasNext() )
    	{
    		FileObject obj = (FileObject)iter.next();
    		if( strKey.equals(obj.strName) )
    			return obj.byteArray;
    	}
    	return null;
    }

    private byte[] loadFileFromFileCache(String p_FileName)
    {
    	try
    	{   
    		FileInputStream fis = new FileInputStream( p_FileName );
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[] buffer = new byte[fis.available()];
	        fis.read( buffer );
	        baos.write( buffer );
	        
	        return baos.toByteArray();
    	}catch( Exception ex )
    	{
    	}
        
        return null;
    } 
}
