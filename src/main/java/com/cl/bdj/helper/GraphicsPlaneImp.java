/*
 * Hands Qt-backed AWT images to native frame-composition code. It uses reflection to read an
 * image's native surface handle (psd), its bits value and its bytes per line. initialReflections
 * must run first, because until it does every reflected member is null and each lookup returns its
 * default of zeros, null or false. The public static wrappers enter the middleware security scope,
 * turn a BufferedImage into its peer through getQtImage, and delegate to a matching private Imp
 * method. Each native call is made with MainXletContext's native context ID while holding its
 * shared native lock.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.main.GraphicsPlaneManager;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GraphicsPlaneImp implements GraphicsPlaneManager {
	
	//reflected fields of BufferedImage and QtImage
	private static Field fieldBufferedImagePeer;
	/**
	 * Handle read from each QtImage; a negative value is treated as "no native surface" by every
	 * Imp method.
	 */
	private static Field fieldPSD;
	//reflected QtImage methods
	private static Method methodPEnableDirtyRectangles;
	private static Method methodPGetContentRectangles;
	private static Method methodPGetDirtyRectangles;
	private static Method methodPGetQImageBits;
	private static Method methodPGetQImageBytesPerLine;
	
	static {
		// All members start null; each Imp method checks the ones it uses, so a member that
		// reflection could not find gives a default result instead of an exception.
		fieldBufferedImagePeer = null;
		fieldPSD = null;
		methodPEnableDirtyRectangles = null;
		methodPGetContentRectangles = null;
		methodPGetDirtyRectangles = null;
		methodPGetQImageBits = null;
		methodPGetQImageBytesPerLine = null;
	}
	
	/**
	 * Clear a image
	 */
	public static void clearImage(BufferedImage image)
	{
		
		int[] desc = getImageDesc(image);	
		int bits = desc[0];
		int bytesPerLine = desc[1];
		
		// getImageDesc returns zeros on any failure, so a zero bits value means there is nothing
		// native to clear.
		if(0 == bits)
		{
			return;
		}
		
		long nativeId = MainXletContext.getNativeContextID();
		// The context ID is fetched outside the lock; only the native call itself is serialized
		// with other native calls on the same lock.
		synchronized (MainXletContext.getNativeLock()) {
			pClearFrameImp(nativeId, bits, image.getWidth(), image.getHeight(), bytesPerLine);			
		}
		
	}
	
	
	public static boolean enableDirtyRectangles(Image image)
	{
		// The matching leaveMiddleWare is in finally, so the scope is exited even when reflection
		// throws; the Imp method nests its own enter/leave pair inside this one.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			// If getQtImage returns null, fieldPSD.get throws NullPointerException, which the Imp
			// method does not catch; it lands in the catch below and false is returned.
			return enableDirtyRectanglesImp(getQtImage(image));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return false;
	}
	
	public static int[] getContentRectangles(Image image)
	{
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			return getContentRectanglesImp(getQtImage(image));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return null;
	}
	

	public static int[] getDirtyRectangles(Image image)
	{
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			return getDirtyRectanglesImp(getQtImage(image));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return null;
	}
	
	
	/**
	 * Returns {bits, bytesPerLine, psd} of the image, or all zeros on failure, so callers skip it.
	 */
	public static int[] getImageDesc(Image image)
	{
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			return getImageDescImp(getQtImage(image));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		// Failure value: {0, 0, 0}, so callers test desc[0] == 0 and skip the image.
		return new int[]{0, 0, 0};
	}
	

	/**
	 * Looks up the private QtImage and BufferedImage members used by this class.
	 */
	public static void initialReflections()
	{
		Class<?> classZ = null;
	
		try {
			classZ = Class.forName("java.awt.QtImage");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// Without QtImage nothing else is looked up, so the BufferedImage peer field also
			// stays null.
			return;
		}
		
		try {
			// Each member has its own try block, so one missing member leaves only that field null
			// and the rest are still resolved.
			fieldPSD = classZ.getDeclaredField("psd");
			fieldPSD.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();	
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		try {
			methodPGetDirtyRectangles = classZ.getDeclaredMethod("pGetDirtyRectangles", int.class);
			methodPGetDirtyRectangles.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			methodPGetContentRectangles = classZ.getDeclaredMethod("pGetContentRectangles", int.class);
			methodPGetContentRectangles.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			methodPEnableDirtyRectangles = classZ.getDeclaredMethod("pEnableDirtyRectangles", int.class);
			methodPEnableDirtyRectangles.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			methodPGetQImageBits = classZ.getDeclaredMethod("pGetQImageBits", int.class);
			methodPGetQImageBits.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			methodPGetQImageBytesPerLine = classZ.getDeclaredMethod("pGetQImageBytesPerLine", int.class);
			methodPGetQImageBytesPerLine.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
					
		Class<?> classBufferImage = null;
		
		try {
			classBufferImage = Class.forName("java.awt.image.BufferedImage");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			fieldBufferedImagePeer = classBufferImage.getDeclaredField("peer");
			fieldBufferedImagePeer.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	 
	private static boolean enableDirtyRectanglesImp(Object qtImage)
	{
		if((null == fieldPSD) || (null == methodPEnableDirtyRectangles))
		{
			return false;
		}
		
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			Object psd = fieldPSD.get(qtImage);			
			// psd is read as a boxed value and parsed through its string form; for example a psd
			// of -1 makes this return false without calling into QtImage.
			if(0 > Integer.parseInt(psd.toString()))
			{
				return false;
			}
						
			// Static method, so the receiver is null; the boxed psd is unboxed to the int
			// parameter by Method.invoke.
			methodPEnableDirtyRectangles.invoke(null, psd);
			
			return true;			
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return false;
	}
	
	private static int[] getContentRectanglesImp(Object qtImage)
	{
		if((null == fieldPSD) || (null == methodPGetContentRectangles))
		{
			return null;
		}
		
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			Object psd = fieldPSD.get(qtImage);
			if(0 > Integer.parseInt(psd.toString()))
			{
				// A negative psd yields an all-zero rectangle rather than null, so callers can
				// tell "no surface" apart from a reflection failure, which returns null.
				return new int[]{0, 0, 0, 0};
			}
					
			return (int[]) methodPGetContentRectangles.invoke(null, psd);			
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();	
		} catch (IllegalAccessException e) {
			e.printStackTrace();	
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
	
		return null;
	}
	
	private static int[] getDirtyRectanglesImp(Object qtImage)
	{
		if((null == fieldPSD) || (null == methodPGetDirtyRectangles))
		{
			return null;
		}
		
		BDJSecurityManager.getInstance().enterMiddleWare();		
		try
		{
			Object psd = fieldPSD.get(qtImage);
			if(0 > Integer.parseInt(psd.toString()))
			{
				return new int[] {0, 0, 0, 0};
			}
			
			// Same rule as getContentRectanglesImp: zero rectangle for a negative psd, null when
			// reflection fails.
			return (int[]) methodPGetDirtyRectangles.invoke(null, psd);		
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();		
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}		
		
		return null;
	}

	private static int[] getImageDescImp(Object qtImage)
	{
		int[] desc = new int[]{0, 0, 0};
		
		if((null == fieldPSD) || (null == methodPGetQImageBits) || (null == methodPGetQImageBytesPerLine))
		{
			return desc;
		}
		
		BDJSecurityManager.getInstance().enterMiddleWare();
		try
		{
			Object psd = fieldPSD.get(qtImage);
			if(0 > Integer.parseInt(psd.toString()))
			{
				return desc;
			}
			
			// The reflected methods return boxed Integers, unboxed here; if the first invoke
			// throws, desc is still all zeros.
			int bits = (Integer)methodPGetQImageBits.invoke(null, psd);
			int bytesPerLine = (Integer)methodPGetQImageBytesPerLine.invoke(null, psd);
			
			desc[0] = bits;
			desc[1] = bytesPerLine;
			// psd goes in the third slot, so a successful result is {bits, bytesPerLine, psd}.
			desc[2] = Integer.parseInt(psd.toString());
			
			return desc; 	
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();		
		} catch (IllegalAccessException e) {
			e.printStackTrace();			
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		
		return desc;
	}
	
	/**
	 * Returns the QtImage peer of a BufferedImage, or the image itself otherwise.
	 */
	private static Object getQtImage(Image image) throws SecurityException,NoSuchFieldException,IllegalArgumentException,IllegalAccessException
	{
		Object qtImage = null;
		// Any other Image is assumed to be the QtImage itself and passed through unchanged.
		if(image instanceof BufferedImage)
		{
			if(null == fieldBufferedImagePeer)
			{
				// A null result here makes the later fieldPSD.get fail, and the public wrapper
				// turns that into its failure value.
				return null;
			}
			
			qtImage = fieldBufferedImagePeer.get(image);
		}
		else
		{
			qtImage = image;
		}
		
		return qtImage;
	}
	
	/**
	 * The native side receives the image through its bits value, position and stride, not through
	 * a Java object.
	 */
	private static  native int pAddGraphicsFrameImp(long nativeContextID, int bits, int x, int y, int bytesPerLine, int[] dirtyRects,
			int[] contentRects);
	
	private static native int pClearFrameImp(long nativeContextID, int bits, int width, int height, int bytesPerLine);
	
	private static native int pClearPartialFrameImp(long nativeContextID, int bits,int x,int y,int width,int height,int bytesPerLine);
	
	@Override
	public int addGraphicFrame(BufferedImage graphicsImage, int x, int y, int[] dirtyRects,
			int[] contentRects) 
	{
		
		int[] desc = getImageDesc(graphicsImage);	
		int bits = desc[0];
		int bytesPerLine = desc[1];
		
		// A zero bits value means no usable native surface, and the frame is reported as 0.
		if(0 == bits)
		{
			return 0;
		}
		
		// With no dirty rectangles nothing is sent to native code, and 0 is returned, the same as for an
		// image without pixel data.
		if((null == dirtyRects) || (0 == dirtyRects.length))
		{
			return 0;
		}
		
		long nativeId = MainXletContext.getNativeContextID();
		// The native result is returned while still holding the lock.
		synchronized (MainXletContext.getNativeLock()) {
			return pAddGraphicsFrameImp(nativeId, bits, x, y, bytesPerLine, dirtyRects, contentRects);	
		}		
	}
		
	
	@Override
	public void clearFrame(BufferedImage wallpaper) 
	{
		// A null wallpaper is skipped before any reflection is done.
		if(null == wallpaper)
		{
			return;
		}
		clearImage(wallpaper);
	}
	

	@Override
	public void clearFrame(BufferedImage graphicsImage, int x, int y, int width,
			int height) 
	{

		int[] desc = getImageDesc(graphicsImage);	
		int bits = desc[0];
		int bytesPerLine = desc[1];
		
		if(0 == bits)
		{
			return;
		}
		
		// The region is clamped to the image's right and bottom edges; for example, in a 1920-wide
		// image with x = 1800 and width = 200, validWidth is min(200, 120) = 120.
		int validWidth = Math.min(width, graphicsImage.getWidth() - x);
		int validHeight = Math.min(height, graphicsImage.getHeight() - y);	
		
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pClearPartialFrameImp(nativeId, bits, x, y, validWidth, validHeight, bytesPerLine);			
		}
		
	}
}
