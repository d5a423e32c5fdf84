package com.cl.bdj.media;

import com.cl.bdj.util.BDJTrace;

import javax.media.MediaError;

/**
 * The error handler for BDJ media player.
 */
public final class MediaErrorHandler
{
	/** Lock object for the same object in multi threads. */
	private static Object InstanceLock = new Object();

	/** The unique instance of class. */
	static MediaErrorHandler s_instance = null;

	/**
	 *	Check the result from JNI layer.
	 *  Throw the JMF error if the result is less then 0. 
	 *
	 * @param result
	 *
	 */
	public static void checkResult(int result)
	{
		if (result < 0) {
			// The hex text keeps the sign: -255 becomes "-ff", not a two's-complement form.
			String err = Integer.toString(result, 16);
			trace(err);
			throw new MediaError(err);
		}
	}

	/**
	 *	Trace the result if the return value is not succeeded and print out the stack for debug.
	 *  
	 *
	 * @param result
	 */
	public static void errorTrace(int result)
	{
		// Unlike checkResult, this never throws. It only traces and dumps the current stack.
		if (isSucceeded(result) == false) {
			// Gives the same signed hex text as checkResult for the same value.
			trace(Long.toString(result, 16));
			BDJTrace.info("[Start] print stack trace");
			Thread.dumpStack();
			BDJTrace.info("[End] print stack trace");
		}
	}

	/**
	 * Get the the singleton instance of MediaErrorHandler. 
	 *
	 * @return The singleton instance of MediaErrorHandler. 
	 */
	public static MediaErrorHandler getInstance()
	{
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new MediaErrorHandler();
			}
		}
		return s_instance;
	}

	/**
	 *	Check the result is succeeded or not.
	 *  
	 *
	 *@param result The returned value
	 * 
	 * @return <code>true</code> The operation is succeeded; otherwise, <code>false</code>.
	 */
	public static boolean isSucceeded(int result)
	{
		// Zero counts as success; only negative results fail.
		if (result >= 0) return true;

		return false;
	}

	/**
	 *	Trace the media error message.
	 *
	 * @param content
	 *
	 */
	public static void trace(String content)
	{
		BDJTrace.trace("BDJMediaError: " + content);
	}

	/**
	 * The private constructor with no parameter.
	 */
	private MediaErrorHandler()
	{}
}
