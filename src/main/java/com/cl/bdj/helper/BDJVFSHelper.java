package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJTrace;

import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * 
 * Note, to call those native methods, must take synchronized scope to prevent
 * from time race accessing crash.
 * 
 */
public final class BDJVFSHelper {

	/**
	 * Guards lazy creation in getInstance. It is kept separate from Lock, so obtaining the
	 * instance never waits on a title restart.
	 */
	private static Object InstanceLock = new Object();

	// Locker for the titlecontext's start.
	private static final Object Lock = new Object();

	public static final int VFS_ROOTTYPE_VFS = 1;

	public static final int VFS_ROOTTYPE_ADA = 2;

	public static final int VFS_ROOTTYPE_BUDA = 3;

	private static BDJVFSHelper s_instance = null;

	/**
	 * Static, but read and written only through synchronized instance methods. Because the
	 * constructor is private and getInstance builds one instance, that instance's monitor guards
	 * this field. No check limits it to the VFS_ROOTTYPE_ values.
	 */
	private static int VFSState = VFS_ROOTTYPE_VFS;

	/**
	 * The null check and the assignment both happen under InstanceLock, so two threads cannot
	 * create two instances.
	 */
	public static BDJVFSHelper getInstance() {
		synchronized (InstanceLock) {
			if (null == s_instance) {
				s_instance = new BDJVFSHelper();
			}
			return s_instance;
		}
	}

	private BDJVFSHelper() {
		super();
	}

	/**
	 * Lock order in every wrapper is this instance's monitor first, then the native lock. The
	 * private natives are also synchronized on this instance, which is reentrant here. Code that
	 * holds the native lock and then calls into this object takes the locks in the opposite order.
	 */
	public synchronized int createCredentialDirs(int type, String dirName) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pCreateCredentialDirs(jNativeContextID, type, dirName);
		}
	}

	public synchronized void setVFSState(int type) {
		VFSState = type;
	}

	public synchronized int getVFSState() {
		return VFSState;
	}

	/*
	 * c layer passed function.
	 */
	private synchronized native int pCreateCredentialDirs(long jNativeContextID, int type, String dirName);

	/**
	 * If a request is made system change related VRR VFS to the update
	 * VRRVFSSource at the next stop of a title or at power on. Otherwise the
	 * method shall delete the previous update request.
	 * 
	 * @param keyCertPath
	 *            the path of key certificate signing the new binding unit.
	 * @param certPath
	 *            the path of certificate for signing the update source.
	 */

	private synchronized native int pRequestVFSUpdating(long jNativeContextID, String keyCertPath, String certPath,
			boolean verifyIsChange);

	private synchronized native int pGetResult(long jNativeContextID);

	public synchronized int requestVFSUpdating(String keyCertPath, String certPath, boolean verifyIsChange) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pRequestVFSUpdating(jNativeContextID, keyCertPath, certPath, verifyIsChange);
		}
	}

	public synchronized boolean isMatchCurrentBUMSF(String path, String sMSFValue) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIsMatchCurrentBUMSF(jNativeContextID, path, sMSFValue);
		}
	}

	private synchronized native boolean pIsMatchCurrentBUMSF(long jNativeContextID, String path, String sMSFValue);

	private synchronized native boolean pCheckIntegrity(long jNativeContextID, String path);

	public synchronized boolean CheckIntegrity(String maxFilePath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pCheckIntegrity(jNativeContextID, maxFilePath);
		}
	}

	private synchronized native byte[] pGetBURootCert(long jNativeContextID);

	public synchronized byte[] getBURootCert() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetBURootCert(jNativeContextID);
		}
	}

	public synchronized int getResult() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetResult(jNativeContextID);
		}
	}

	private synchronized native String[] pGetDisabledClips(long jNativeContextID);

	public synchronized String[] getDisabledClips() {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetDisabledClips(jNativeContextID);
		}
	}

	private synchronized native String pGetStorageRoot(long jNativeContextID, int type);

	/**
	 * get one storage root
	 * 
	 * @param type
	 *            one of the type above
	 * @return the storage root of the type.
	 */
	public synchronized String getStorageRoot(int type) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetStorageRoot(jNativeContextID, type);
		}
	}

	private synchronized native boolean pIsFileExist(long jNativeContextID, String dirName);

	/**
	 * check whether file is exist.
	 * 
	 * @param dirName
	 *            the file name
	 * @return true on success; false otherwise.
	 */
	public synchronized boolean isFileExist(String dirName) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pIsFileExist(jNativeContextID, dirName);
		}
	}

	private synchronized native long pGetDirFreeSpace(long jNativeContextID, String dirName);

	public synchronized long getDirFreeSpace(String dirName) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetDirFreeSpace(jNativeContextID, dirName);
		}
	}

	private synchronized native long pGetDirTotalSpace(long jNativeContextID, String dirName);

	public synchronized long getDirTotalSpace(String dirName) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetDirTotalSpace(jNativeContextID, dirName);
		}
	}

	private synchronized native boolean pGetFileReadOnly(long jNativeContextID, String maxPath);

	public synchronized boolean getFileReadOnly(String maxPath) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pGetFileReadOnly(jNativeContextID, maxPath);
		}
	}

	private synchronized native int pSetFileReadOnly(long jNativeContextID, String fileName, boolean isReadOnly);

	public synchronized int setFileReadOnly(String fileName, boolean isReadOnly) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pSetFileReadOnly(jNativeContextID, fileName, isReadOnly);
		}
	}

	private synchronized native boolean pVerifyBindingUnit(long jNativeContextID, String bindingUnitOrgID,
			String certificates);

	public synchronized boolean verifyBindingUnit(String bindingUnitOrgID, String certificates) {
		long jNativeContextID = MainXletContext.getNativeContextID();
		synchronized (MainXletContext.getNativeLock()) {
			return pVerifyBindingUnit(jNativeContextID, bindingUnitOrgID, certificates);
		}
	}

	/**
	 * perform the complete return process here. will exit current procedure.
	 */
	public void returnToDiscPackage(boolean isResume) {
		
		// Lock order here is Lock, then this instance (inside requestVFSUpdating), then the native
		// lock. Concurrent returns run one at a time.
		synchronized (Lock) {
			try {
				// we should disable VRRVFS ASAP, just do it here.
				requestVFSUpdating(null, null, false);

				// Restarts the service currently held by this xlet's title context; isResume is
				// passed through unchanged.
				TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(
						MainXletContext.getCurrentContext());
				tc.start((Title) tc.getService(), isResume);
				
			} catch (Exception e) {
				// Any failure, including a ClassCastException from the cast or a failed start, is
				// only logged. The method returns normally, and "Restart title" is logged either
				// way.
				BDJTrace.error(e.getMessage());
			} finally {
				BDJTrace.info("Restart title");
			}
		}
	}
}
