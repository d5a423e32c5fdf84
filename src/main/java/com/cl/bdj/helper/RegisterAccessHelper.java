package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

/**
 * Static access to the GPR and PSR registers through native calls. Each call reads the native
 * context id and runs under MainXletContext's native lock, so it is serialized with any other code
 * holding that lock.
 */
public final class RegisterAccessHelper {

	private static native int pGetGPR(long nativeId, int index);
	private static native int pGetPSR(long nativeId, int index);
	private static native void pSetGPR(long nativeId, int index, int data);
	private static native void pSetPSR(long nativeId, int index, int data);
	/**
	 * Only signals the event to native code; no register value is passed.
	 */
	private static native void pTriggerPSR103change(long nativeId);
	
	/**
	 * Gets value of GPR.
	 * @param index GPR register index.
	 * @return register value specified by index.
	 */
	public static int getGPR( int index )
	{
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetGPR(nativeId, index);
		}
	}
	
	/**
	 * Gets value of PSR register.
	 * @param index PSR register index.
	 * @return return the PSR value
	 */
	public static int getPSR(int index)
	{
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetPSR(nativeId, index);
		}
	}
	
	/**
	 * Sets GPR register value.
	 * @param index GPR register index.
	 * @param value register value to be set.
	 */
	public static void setGPR(int index, int value)
	{
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetGPR(nativeId, index, value);
		}
	}
	
	/**
	 * Sets PSR register value.
	 * @param index PSR register index.
	 * @param value register value to be set.
	 */
	public static void setPSR(int index,int value)
	{
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			pSetPSR(nativeId, index, value);
		}		
	}
	
	/**
	 * Triggers the PSR 103 change event.
	 */
	public static void triggerPSR103change()
	{
		long nativeId = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) { 
			pTriggerPSR103change(nativeId);
		}
	}

	/**
	 * Static helpers only; no instances.
	 */
	private RegisterAccessHelper() {
	}
}
