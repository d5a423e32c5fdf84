/*
 * Redirects System.out and System.err once at start-up, choosing by the registry debug-log flag.
 * With the flag set, output goes to a stream that appends to javaLog.txt and also hands each chunk
 * to CUtil.outputDebugString; without it, output goes to a print stream that drops everything. DVB
 * test results are appended to a separate DVBTestlog.txt, but only when debug logging is on. Both
 * files are opened in the first writable directory of a fixed candidate list.
 */
package com.cl.bdj.util;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class BDJLoggingManager {
	/**
	 * Console target in debug mode; if no candidate directory accepted the file, m_fileOutput
	 * stays null and output still reaches the debug string.
	 */
	private static class BDJConsoleOutputStream extends OutputStream {

		private FileOutputStream m_fileOutput = null;

		public BDJConsoleOutputStream() {
			m_fileOutput = getFileOutputStream("javaLog.txt");
		}

		public void close() throws IOException {
			if (m_fileOutput != null) {
				m_fileOutput.close();
			}
		}

		public void flush() throws IOException {
			if (m_fileOutput != null) {
				m_fileOutput.flush();
			}
		}

		public void write(final byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		/**
		 * Writes to the file first, then the same bytes as a String to the debug output; an
		 * IOException from the file write skips the debug output.
		 */
		public void write(final byte[] b, final int off, final int len)
				throws IOException {
			if (m_fileOutput != null) {
				m_fileOutput.write(b, off, len);
			}

			CUtil.outputDebugString(new String(b, off, len));
		}

		/**
		 * Single bytes are only reported, never written; the BufferedOutputStream placed in front
		 * passes bytes on only as arrays.
		 */
		public void write(final int b) throws IOException {
			BDJTrace.warning("buffered output shall not call write(int b)");
		}

	}

	private static class NullOutputStream extends OutputStream {

		public NullOutputStream() {
			super();
		}

		public void write(final byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		public void write(final byte[] b, final int off, final int len)
				throws IOException {
		}

		public void write(final int b) throws IOException {
		}
	}

	/**
	 * Print stream that discards every print, println and write call and reports checkError as
	 * true.
	 */
	private static class NullPrintStream extends PrintStream {
		public NullPrintStream(final OutputStream out) {
			super(out);
		}

		public NullPrintStream(final OutputStream out, final boolean autoFlush) {
			super(out);
		}

		public NullPrintStream(final OutputStream out,
				final boolean autoFlush, final String encoding)
				throws UnsupportedEncodingException {
			super(out, autoFlush, encoding);
		}

		public boolean checkError() {
			return true;
		}

		public void close() {
		}

		public void flush() {
		}

		public void print(final boolean b) {
		}

		public void print(final char c) {
		}

		public void print(final char[] s) {
		}

		public void print(final double d) {
		}

		public void print(final float f) {
		}

		public void print(final int i) {
		}

		public void print(final long l) {
		}

		public void print(final Object obj) {
		}

		public void print(final String s) {
		}

		public void println() {
		}

		public void println(final boolean x) {
		}

		public void println(final char x) {
		}

		public void println(final char[] x) {
		}

		public void println(final double x) {
		}

		public void println(final float x) {
		}

		public void println(final int x) {
		}

		public void println(final long x) {
		}

		public void println(final Object x) {
		}

		public void println(final String x) {
		}

		public void write(final byte[] buf, final int off, final int len) {
		}

		public void write(final int b) {
		}

		protected void setError() {
		}
	}

	/**
	 * Copied from the registry in initialLogging and read by logDVBResult, so results are dropped
	 * until initialization has run.
	 */
	private static boolean s_debugLogEnabled = false;

	/**
	 * Opened lazily on the first logged DVB result and kept open for later calls.
	 */
	private static FileOutputStream s_dvbLogOut = null;

	private static boolean s_initialed = false;

	/**
	 * Only the first call reads the flag and redirects the console; later calls log an error and
	 * change nothing.
	 */
	public static synchronized void initialLogging() {
		if (!s_initialed) {
			s_debugLogEnabled = RegistryHelper.isDebugLogEnabled();
			initialRedirectOut();
		} else {
			BDJTrace.error("the Logging Manager is already initialed");
		}

		s_initialed = true;
	}

	public static void logDVBResult(final String result) {
		if (!s_debugLogEnabled) {
			return;
		}
		// Null when no candidate directory accepted the file; the result is then dropped, and
		// because s_dvbLogOut stays null, the next call tries opening again.
		final FileOutputStream stream = getDVBLogOut();
		if (stream == null) {
			return;
		}

		// A new PrintStream wraps the shared file stream on each call. The result also goes to
		// System.out, which initialLogging has redirected to javaLog.txt or discarded.
		final PrintStream out = new PrintStream(stream);
		if (null != result) {
			out.println(result);
			System.out.println(result);
		}
	}

	/**
	 * The order sets precedence: user home, then the application manager's initial user directory,
	 * then the application cache base. Null or empty entries are skipped by getFileOutputStream.
	 */
	private static String[] getCandidateOutputDirs() {
		final String[] retval = new String[3];

		retval[0] = System.getProperty("user.home");
		retval[1] = BDJAppManager.INIT_USER_DIR;
		retval[2] = AppsDatabaseHelper.getAppCacheBase();

		return retval;
	}

	private static synchronized FileOutputStream getDVBLogOut() {
		if (s_dvbLogOut == null) {
			// enter middleware mode to open the log file
			final BDJSecurityManager bdjSecurityManager = BDJSecurityManager
					.getInstance();
			// The file is opened inside the security manager's middleware mode, and the finally
			// block leaves that mode even if opening throws.
			bdjSecurityManager.enterMiddleWare();

			try {
				s_dvbLogOut = getFileOutputStream("DVBTestlog.txt");
			} finally {
				bdjSecurityManager.leaveMiddleWare();
			}
		}

		return s_dvbLogOut;
	}

	private static FileOutputStream getFileOutputStream(final String fileName) {
		FileOutputStream fileOutput = null;
		boolean initDone = false;

		final String[] candidateOutputDirs = getCandidateOutputDirs();

		for (int i = 0; i < candidateOutputDirs.length; i++) {
			final String outputDir = candidateOutputDirs[i];
			if (outputDir == null || outputDir.length() == 0) {
				continue;
			}

			final String path = outputDir + "/" + fileName;

			try {
				// Opens in append mode, so content from earlier runs is kept; the first directory
				// that opens wins and ends the loop.
				fileOutput = new FileOutputStream(path, true);
				initDone = true;

				CUtil.outputDebugString("created one file output stream : "
						+ path);
				break;
			} catch (final FileNotFoundException e) {
				CUtil.outputDebugString("file output stream: " + path
						+ " can not be created");
			}
		}

		if (!initDone) {
			CUtil.outputDebugString("initial file output stream failed");
		}

		// Null when every candidate was empty or could not be opened.
		return fileOutput;
	}

	private static void initialRedirectOut() {
		PrintStream out = null;

		BDJTrace.enable(s_debugLogEnabled);
		if (s_debugLogEnabled) {
			final BDJConsoleOutputStream fileWriter = new BDJConsoleOutputStream();
			// Auto-flush makes each println push the buffered bytes through to the file and the
			// debug output.
			out = new PrintStream(new BufferedOutputStream(fileWriter), true);
		} else {
			final NullOutputStream nullStream = new NullOutputStream();
			out = new NullPrintStream(new BufferedOutputStream(nullStream),
					true);
		}

		// Both standard streams share one PrintStream, so output and error interleave in the same
		// file, or are both silenced.
		System.setErr(out);
		System.setOut(out);

		// Marks the start of a logging session in the appended file with the current time.
		if (s_debugLogEnabled) {
			System.out.println("\n\n\n\u4e2d\u6587Log started: " + new Date());
		}
	}

	private BDJLoggingManager() {
	}
}
