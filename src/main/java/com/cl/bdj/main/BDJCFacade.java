/*
 * Routes integer command codes, each with an Object parameter array, to the app manager, player,
 * VFS, security, event and image-cache code, and returns a count or event result for some codes
 * and 0 for all others. The static state is shared across calls: the debug flag, the record of
 * mouse-listener registrations, two methods looked up by reflection, a per-disc cache of
 * online-certificate results, and a lock that a title start waits on for user approval. initBDJ
 * must run first, because the image-cache helpers only log an error while their reflected methods
 * are still null. Starting a title can block until another thread sends the user-approval command.
 */
package com.cl.bdj.main;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.event.EventManager;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJMessageHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.GraphicsPlaneImp;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.media.BDJPlayerMgr;
import com.cl.bdj.security.OnlineCRL;
import com.cl.bdj.security.OnlineCertificate;
import com.cl.bdj.security.OnlineSignature;
import com.cl.bdj.titleinfo.SIManagerImp;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.GlobalSettingsImp;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.bluray.bdplus.StatusListener;
import org.bluray.ti.DiscManager;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;

public final class BDJCFacade {
/**
 * Event posted to the active apps for a status change. When run, it hands the stored value to each
 * StatusListener in the current context's list while holding that list's monitor, so other code
 * that synchronizes on the list cannot change it mid-delivery.
 */
private final static class BDPlusStatusEvent implements BDJUserEventObject {
	public BDPlusStatusEvent(int data) {
		m_data = data;
	}

	public void callEvent() {
		synchronized (MainXletContext.getCurrentContext().m_BDPlusStatusListener) {
			ArrayList listeners = MainXletContext.getCurrentContext().m_BDPlusStatusListener;
			for (int i = 0; i < listeners.size(); i++) {
				((StatusListener) listeners.get(i)).receive(m_data);
			}
		}
	}

	/**
	 * Nothing to free, since the event holds only an int.
	 */
	public void release() {}
	private final int	m_data;
}

/**
 * Each parameter is read through toString() and then parsed, so a short array or a non-numeric
 * string throws straight to the caller. An unmatched code falls through and returns 0. For
 * example, code 11 with {"MOUSE CLICK", "c", "10", "20"} returns whatever sendMessageHelper
 * returns for that event at (10, 20).
 */
public static int executeCommand(int cmd, Object[] params) {
	switch (cmd) {
		case BCFC_INIT_BDJ:
			initBDJ();
			break;

		case BCFC_NOTIFY_EXIT_ALL:
			if (DEBUG) {
				BDJTrace.info("Execute exitAll()");
			}
			exitAll();
			if (DEBUG) {
				BDJTrace.info("Execute exitAll(), end");
			}
			break;

		case BCFC_NOTIFY_EXIT_DISC:
			if (DEBUG) {
				BDJTrace.info("Execute exitDisc()");
			}
			exitDisc();
			if (DEBUG) {
				BDJTrace.info("Execute exitDisc(), end");
			}
			break;

		case BCFC_NOTIFY_EXIT_TITLE:
			if (DEBUG) {
				BDJTrace.info("Execute exitTitle()");
			}
			exitTitle();
			if (DEBUG) {
				BDJTrace.info("Execute exitTitle(), end");
			}
			break;

		case BCFC_GET_ACTIVE_APP_COUNT:
			return BDJAppManager.getAppManager().getActiveAppCount();

		case BCFC_NOTIFY_INIT_TITLE:
			if (DEBUG) {
				BDJTrace.info("Execute initTitle()");
			}
			// Only params[0] (the title number) and params[2] (the id) are read; params[1] is
			// ignored here.
			initTitle(Integer.parseInt(params[0].toString()),
					params[2].toString());
			if (DEBUG) {
				BDJTrace.info("Execute initTitle(), end");
			}
			break;

		case BCFC_NOTIFY_TRACE_INFO:
			BDJTrace.trace(params[0].toString());
			break;

		case BCFC_NOTIFY_DISC_CHANGE:
			if (DEBUG) {
				BDJTrace.info("Execute notifyDiscChange()");
			}
			DiscManager.notifyDiscChange(Integer.parseInt(params[0].toString()));
			// Image caches are cleared after the disc manager has been told of the change.
			clearImageCache();
			if (DEBUG) {
				BDJTrace.info("Execute notifyDiscChange(), end");
			}
			break;

		case BCFC_NOTIFY_BDPLUS_STATUS_CHANGE:
			// The numeric status is wrapped in a BDPlusStatusEvent, so listeners receive it later
			// on the apps' event path rather than on this thread.
			BDJAppManager.getAppManager()
				.postEventToActiveApps(
					new BDPlusStatusEvent(Integer.parseInt(params[0].toString())),
					-1L);
			break;

		case BCFC_NOTIFY_RESOLUTION_CHANGE:
			if (DEBUG) {
				BDJTrace.info("Execute notifyResolutionChange()");
			}
			notifyResolutionChange(
				Integer.parseInt(params[0].toString()),
				Integer.parseInt(params[1].toString()),
				Integer.parseInt(params[2].toString()),
				Integer.parseInt(params[3].toString()));
			if (DEBUG) {
				BDJTrace.info("Execute notifyResolutionChange(), end");
			}
			break;

		case BCFC_NOTIFY_RESUME_APPS:
			if (DEBUG) {
				BDJTrace.info("Execute resumeApps()");
			}
			BDJAppManager.getAppManager().resumeApps();
			// After resuming, the root scene, if one exists, is forced to refresh its full scenes.
			BDRootScene bdRootScene = BDRootScene.getRootScene();
			if (null != bdRootScene) {
				bdRootScene.forceUpdateFullHScenes();
			}
			if (DEBUG) {
				BDJTrace.info("Execute resumeApps(), end");
			}
			break;

		case BCFC_NOTIFY_SEND_MESSAGE:
			return sendMessageHelper(
				params[0].toString(),
				params[1].toString(),
				Integer.parseInt(params[2].toString()),
				Integer.parseInt(params[3].toString()));

		case BCFC_NOTIFY_INIT_ROOT_CERTIFICATES:
			if (DEBUG) {
				BDJTrace.info("Execute initRootCerts()");
			}
			BDJAppManager.initRootCerts();
			if (DEBUG) {
				BDJTrace.info("Execute initRootCerts(), end");
			}
			break;

		case BCFC_NOTIFY_SUSPEND_APPS:
			if (DEBUG) {
				BDJTrace.info("Execute suspendApps()");
			}
			BDJAppManager.getAppManager().suspendApps();
			if (DEBUG) {
				BDJTrace.info("Execute suspendApps(), end");
			}
			break;

		case BCFC_NOTIFY_CURRENT_NATIVE_CONTEXT_ID:
			BDJAppManager.setCurrentNativeContextID(Long.parseLong(params[0].toString()));
			break;

		case BCFC_NOTIFY_PLAYBACK_STATUS:
			// The first value is parsed as a long and then narrowed to int, so only its low 32
			// bits reach the player manager.
			BDJPlayerMgr.getInstance().updatePlaybackStatus(
				(int) Long.parseLong(params[0].toString()),
				Long.parseLong(params[1].toString()),
				Long.parseLong(params[2].toString()));
			break;

		case BCFC_NOTIFY_VFS_STATE:
			int nVFSState = Integer.parseInt(params[0].toString());
			BDJVFSHelper.getInstance().setVFSState(nVFSState);
			
			// The service info is refreshed only when the new state equals 1. It runs on its own
			// thread so that this dispatch returns without waiting for the update.
			if (1 == nVFSState)
			{
				// Start new thread to update the ServiceInfo from VFS
				new Thread(new Runnable () {
					public void run()
					{
						SIManagerImp.updateServiceInfo();
					}
				}, "Updating ServiceInfo ...").start();
			}
			break;
			
		case BCFC_NOTIFY_BDJ_HTTP_PROXY:
			// These are the standard JDK networking properties, so they affect connections opened
			// after this call, not ones already open.
			System.setProperty("http.proxyHost", params[0].toString());
			System.setProperty("http.proxyPort", params[1].toString());
			break;
			
		case BCFC_NOTIFY_BDJ_HTTPS_PROXY:
			System.setProperty("https.proxyHost", params[0].toString());
			System.setProperty("https.proxyPort", params[1].toString());			
			break;
			
		case BCFC_NOTIFY_BDJ_SOCKS_PROXY:
			System.setProperty("socksProxyHost", params[0].toString());
			System.setProperty("socksProxyPort", params[1].toString());			
			break;

		case BCFC_NOTIFY_NETWORK_ENABLE:
			// Clear a cache table of hostnames doesn't exist.
			if (0 == BDJAppManager.getAppManager().getActiveAppCount())
			{
				clearImageCache();
				flushAllImageData();
			}
			
			// The host JVM's InetAddress.clearUnknownHosts(), reached by reflection.
			try {
				// The method is looked up at call time. If the running JVM lacks it, or the call
				// fails, the exception is logged and the command still returns 0.
				InetAddress.class.getMethod("clearUnknownHosts").invoke(null);
			} catch (Exception e) {
				BDJTrace.error("Method \"clearUnknownHosts\" is null");
			}
			break;
			
		case BCFC_NOTIFY_USER_APPROVE_NETWORK:
			// The flag is set before notify() so that the thread waiting in checkOnlineCapability
			// sees the new value when it wakes. notify() wakes a single waiter.
			BDJSecurityManager.UserApproveNetwork = (1 == Integer.parseInt(params[0].toString()));
			synchronized (WaitUserApproveLock) {
				WaitUserApproveLock.notify();	
			}
			break;
	}
	return 0;
}

/**
 * Synchronized so that concurrent calls cannot interleave setup. The reflection lookups run first,
 * so later cache clears can work. DEBUG is read only after the helpers are created, so any tracing
 * during that setup still sees the earlier value.
 */
public static synchronized void initBDJ() {
	initialReflections();
	GraphicsPlaneImp.initialReflections();
	HGraphicsHelper.createHelper();
	BDJAppManager.checkInitAppManager();
	BDRootScene.initRootScene();

	DEBUG = RegistryHelper.isDebugLogEnabled();

	// The memory monitor only runs with debug logging enabled
	if (!DEBUG) {
		return;
	}

	if (RegistryHelper.isMonitorFreeMemory()) {
		// The thread loops without end, logging free memory about once per second. An interrupt
		// only cuts short the current sleep.
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					CUtil.outputDebugString(
						"Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n");

					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
					}
				}
			}
		}, "MemMonitor").start();
	}
}

public static void initNativeLib(String nativeLibPath) {
	System.load(nativeLibPath);
}

/**
 * Setting IsAppSupportMouse lets sendMessageHelper pass mouse events through. Both the flag and
 * the record are reset in initTitle once no app is active, and they share one monitor so the two
 * stay consistent.
 */
public static void notifyAddMouseListener(StackTraceElement[] ste) {
	synchronized (AddMouseListenerEventRecord) {
		IsAppSupportMouse = true;
		AddMouseListenerEventRecord.add(ste);
	}

	if (RegistryHelper.isTraceKeyEvent()) {
		BDJTrace.info("====== Start printing stack trace ======");
		for (int i = 0; i < ste.length; i++) {
			BDJTrace.info(ste[i].toString());
		}
		BDJTrace.info("====== End printing stack trace ======");
	}
}

public static void setJavaRootPath(String path) {
	GlobalSettingsImp.setJavaRootPath(path);
}

/**
 * Decides once per disc ID whether online access is certified, and caches the answer as the string
 * "true" or "false". Each of the four files falls back on its own to a copy in the BACKUP
 * subdirectory, so primary and backup files can be mixed.
 */
private static void checkOnlineCapability() {
	String currentDiscID = BDJTitleInfoHelper.getCurrentDiscIdFromC();
	boolean validCertificate = false;
	
	if (OnlineCertVerification.containsKey(currentDiscID)) {
		validCertificate = (new Boolean(OnlineCertVerification.get(currentDiscID).toString())).booleanValue();
	}
	else {
		File cert = new File("/VFS/CERTIFICATE/online.crt");
		File sig = new File("/VFS/CERTIFICATE/online.sig");
		File crl = new File("/VFS/CERTIFICATE/online.crl");
		File root = new File("/VFS/CERTIFICATE/app.discroot.crt");
	
		if (!cert.exists()) {
			cert = new File("/VFS/CERTIFICATE/BACKUP/online.crt");
		}
		if (!sig.exists()) {
			sig = new File("/VFS/CERTIFICATE/BACKUP/online.sig");
		}
		if (!crl.exists()) {
			crl = new File("/VFS/CERTIFICATE/BACKUP/online.crl");
		}
		if (!root.exists()) {
			root = new File("/VFS/CERTIFICATE/BACKUP/app.discroot.crt");
		}
	
		// When none of the certificate, signature and revocation-list files exists, the answer
		// comes from the message helper's timestamp flag. When only some exist, or the root
		// certificate is missing, the answer stays false.
		if (!cert.exists() && !sig.exists() && !crl.exists()) {
			validCertificate = BDJMessageHelper.getInstance().isTimeStampReserved();
		}
		else if (cert.exists() && sig.exists() && crl.exists() && root.exists()) {
			try {
				FileInputStream f_cert = new FileInputStream(cert);
				byte[] data_cert = new byte[f_cert.available()];
				f_cert.read(data_cert);
				f_cert.close();
				OnlineCertificate onlineCert = new OnlineCertificate(data_cert);
		
				FileInputStream f_sig = new FileInputStream(sig);
				byte[] data_sig = new byte[f_sig.available()];
				f_sig.read(data_sig);
				f_sig.close();
				OnlineSignature onlineSig = new OnlineSignature(data_sig);
		
				FileInputStream f_root = new FileInputStream(root);
				byte[] data_root = new byte[f_root.available()];
				f_root.read(data_root);
				f_root.close();
		
				// The signature is checked over the root certificate's bytes using the online
				// certificate's public key. The revocation list is read and checked against the
				// owner ID only if that signature passes.
				validCertificate = onlineSig.verify(data_root, onlineCert.getOwnerPublicKey());
				
				if (validCertificate) {
		            FileInputStream f_crl = new FileInputStream(crl);
		            byte[] data_crl = new byte[f_crl.available()];
		            f_crl.read(data_crl);
		            f_crl.close();
		            
		            OnlineCRL onlineCRL = new OnlineCRL(data_crl);
		            
		            validCertificate = onlineCRL.verify(onlineCert.getOwnerID());
				}
		        
		        
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while reading or parsing a file counts as an invalid certificate,
				// and that result is cached like any other.
				validCertificate = false;
			}
		}
		
		// The result is cached on every path, including the timestamp path, so later titles on the
		// same disc skip the file checks.
		OnlineCertVerification.put(currentDiscID, (new Boolean(validCertificate)).toString());
	}

	// The result is published both as a system property and as the security manager's flag.
	if (validCertificate) {
        System.setProperty("aacs.bluray.online.capability", "YES");
        BDJSecurityManager.CertifiedNetwork = true;
	}
	else {
        System.setProperty("aacs.bluray.online.capability", "NO");
        BDJSecurityManager.CertifiedNetwork = false;
        // If the user has not already approved networking, the title helper is told and this
        // thread blocks until the approval command calls notify(). An interrupt only prints its
        // trace, and the title start then goes on.
        if (!BDJSecurityManager.UserApproveNetwork) {
        	synchronized (WaitUserApproveLock) {
        		BDJTitleInfoHelper.notifyInvalidOnlineCertificate();
    			try {
    				WaitUserApproveLock.wait();
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
        }
	}
}

private static final void clearImageCache() {
	// The method is null if initBDJ has not run or the lookup failed. In that case the cache is
	// left as it is and an error is logged.
	if (null == ClearImageCache) {
		BDJTrace.error("Method \"ClearImageCache\" is null");
	}
	else {
		try {
			ClearImageCache.invoke(null, null);
		} catch (Exception e) {
			BDJTrace.error(e.getMessage());
			e.printStackTrace();
		} finally {
			BDJTrace.info("Finish clear image cache");
		}
	}
}

/**
 * Free memory is logged before and after the app manager's exit when monitoring is on. Any app
 * still active afterwards is reported as an error, and the image caches are cleared either way.
 */
private static void exitAll() {
	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[Start - exitAll] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}
	BDJAppManager.getAppManager().exitAll();
	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[End - exitAll] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}

	BDJTrace.info("end exitAll(), clear Image Cache");

	if (0 != BDJAppManager.getAppManager().getActiveAppCount()) {
		BDJTrace.error(
			"There are "
				+ BDJAppManager.getAppManager().getActiveAppCount()
				+ " active apps, should all die after exitAll()");
	}

	clearImageCache();
	flushAllImageData();
}

private static void exitDisc() {
	BDJTrace.info("exitDisc()");

	// Listeners hear of the presentation change before any app is exited. Video is deactivated
	// only when a disc-unbound app exists.
	BDJAppManager.getAppManager().notifyPresentationChanged();

	if (BDJAppManager.getAppManager().hasDiscUnboundApp()) {
		BDJMediaControlHelper.getInstance().activateVideo(false, false);
	}

	BDJAppManager.getAppManager().exitDisc();

	BDJTrace.info("end exitDisc()");
}

private static void exitTitle() {
	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[Start - exitTitle] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}
	BDJAppManager.getAppManager().exitTitle();
	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[End - exitTitle] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}
}

private static final void flushAllImageData() {
	// The flush is skipped while any app is active, so exitAll and the network-enable command only
	// free image data once every app is gone.
	if (0 == BDJAppManager.getAppManager().getActiveAppCount())
	{
		if (null == flushAllPSD) {
			BDJTrace.error("Method \"flushAllPSD\" is null");
		}
		else {
			try {
				flushAllPSD.invoke(null, null);
			} catch (Exception e) {
				BDJTrace.error(e.getMessage());
				e.printStackTrace();
			} finally {
				BDJTrace.info("Finish flush image psd");
			}
		}
	}
}

/**
 * The two lookups are independent, so one failing still leaves the other usable. The first uses
 * getMethod (public methods only); the second uses getDeclaredMethod with setAccessible so that a
 * non-public method can be called.
 */
private static final void initialReflections() {
	try {
		Class clz = Class.forName("sun.awt.SunToolkit");
		ClearImageCache = clz.getMethod("ClearImageCache", null);
		ClearImageCache.setAccessible(true);
	} catch (Exception e1) {
		BDJTrace.error(e1.getMessage());
		e1.printStackTrace();
	}
	
	try {
		Class clz = Class.forName("java.awt.QtGraphicsConfiguration");
		flushAllPSD = clz.getDeclaredMethod("flushAllPSD", null);
		flushAllPSD.setAccessible(true);
	} catch (Exception e1) {
		BDJTrace.error(e1.getMessage());
		e1.printStackTrace();
	}
}

private static void initTitle(int titleNum, String moId) {
	// The online check runs before the title starts and may block waiting for the user.
	checkOnlineCapability();
	
	// Clear the mouse listener record once no app is active.
	if (0 == BDJAppManager.getAppManager().getActiveAppCount()) {
		synchronized (AddMouseListenerEventRecord) {
			AddMouseListenerEventRecord.clear();
			IsAppSupportMouse = false;
		}
	}

	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[Start - initTitle] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}
	// Only a title number of exactly 1 passes true; for example, 0 and 2 both pass false.
	BDJAppManager.getAppManager().initTitle(1 == titleNum, moId);
	if (RegistryHelper.isMonitorFreeMemory()) {
		CUtil.outputDebugString(
			"[End - initTitle] - Current Free Mem = "
				+ Runtime.getRuntime().freeMemory()
				+ "\n");
	}
}

private static void notifyResolutionChange(
	int width,
	int height,
	int interlace,
	int frameRate) {
	// Nothing changes for a zero width or height, a missing root scene, or a graphics-plane size
	// check that fails.
	if (width == 0 || height == 0) {
		return;
	}
	BDRootScene bdRootScene = BDRootScene.getRootScene();
	if (bdRootScene == null) {
		return;
	}
	if (BDRootScene.checkGraphicsPlaneSize(true) == false) {
		return;
	}
	try {
		HDeviceConfigurationHelper.setAllHDeviceConfiguration(
			HScreen.getDefaultHScreen(),
			width,
			height,
			interlace,
			frameRate,
			false);
	} catch (SecurityException se) {
		se.printStackTrace();
	} catch (HPermissionDeniedException pde) {
		pde.printStackTrace();
	} catch (HConfigurationException ce) {
		ce.printStackTrace();
	} finally {
		// The repaint is in the finally block, so the scene is redrawn even when the configuration
		// change throws.
		BDRootScene.getRootScene().repaint();
	}
}

private static int sendMessageHelper(String eventId, String comp, int x, int y) {
	boolean logAnEvent = RegistryHelper.isTraceKeyEvent();

	// Any event id containing "MOUSE" is refused with -1 until some app has added a mouse
	// listener. For example, "MOUSE CLICK" is dropped in a title where no app has registered one.
	if (!IsAppSupportMouse) {
		if (-1 != eventId.indexOf("MOUSE")) {
			if (logAnEvent) {
				CUtil.outputDebugString("Title# " + BDJTitleInfoHelper.getCurrentTitleNumberFromC() + ", Application support MouseEvent = " + IsAppSupportMouse);
			}

			return -1;
		}
	}

	// Mouse moves are never logged, which keeps frequent moves out of the trace.
	if (eventId.equals("MOUSE MOVE")) {
		logAnEvent = false;
	}

	if (logAnEvent) {
		CUtil.outputDebugString(
			"start send event, "
				+ eventId
				+ ","
				+ comp
				+ ","
				+ x
				+ ","
				+ y);
	}

	// While apps are suspended, every event returns -1 without reaching the event manager.
	if (BDJAppManager.getAppManager().isAppsSuspended()) {
		if (logAnEvent) {
			CUtil.outputDebugString(
				"the apps are suspended, ignore this event");
		}
		return -1;
	}

	int result = EventManager.getInstance().sendMessageHelper(eventId, comp, x, y);
	if (logAnEvent) {
		CUtil.outputDebugString("end send event");
	}
	return result;
}

private BDJCFacade() {}
/**
 * Stack traces of mouse-listener registrations. This list is also the monitor that guards
 * IsAppSupportMouse.
 */
private static ArrayList	         AddMouseListenerEventRecord = new ArrayList();
private static Method             ClearImageCache             = null;

private static boolean            DEBUG                       = false;
private static Method             flushAllPSD                 = null;
private static boolean            IsAppSupportMouse           = false;
private static final int          BCFC_GET_ACTIVE_APP_COUNT   = 4;

private static final int          BCFC_INIT_BDJ               = 0;

private static final int          BCFC_NOTIFY_BDJ_HTTP_PROXY  = 17;
private static final int          BCFC_NOTIFY_BDJ_HTTPS_PROXY = 18;
private static final int          BCFC_NOTIFY_BDJ_SOCKS_PROXY = 19;
private static final int          BCFC_NOTIFY_BDPLUS_STATUS_CHANGE =
	8;

private static final int          BCFC_NOTIFY_CURRENT_NATIVE_CONTEXT_ID =
	14;

private static final int          BCFC_NOTIFY_DISC_CHANGE     = 7;
private static final int          BCFC_NOTIFY_EXIT_ALL        = 1;
private static final int          BCFC_NOTIFY_EXIT_DISC       = 2;
private static final int          BCFC_NOTIFY_EXIT_TITLE      = 3;
private static final int          BCFC_NOTIFY_INIT_ROOT_CERTIFICATES =
	12;

private static final int          BCFC_NOTIFY_INIT_TITLE      = 5;
private static final int          BCFC_NOTIFY_NETWORK_ENABLE  = 20;
private static final int          BCFC_NOTIFY_PLAYBACK_STATUS = 15;
private static final int          BCFC_NOTIFY_RESOLUTION_CHANGE =
	9;

private static final int          BCFC_NOTIFY_RESUME_APPS     = 10;
private static final int          BCFC_NOTIFY_SEND_MESSAGE    = 11;
private static final int          BCFC_NOTIFY_SUSPEND_APPS    = 13;
private static final int          BCFC_NOTIFY_TRACE_INFO      = 6;

private static final int          BCFC_NOTIFY_USER_APPROVE_NETWORK    = 21;
private static final int          BCFC_NOTIFY_VFS_STATE       = 16;

/**
 * Maps disc ID to "true" or "false". The shown code only adds entries, so a disc's result lasts
 * for the life of the process.
 */
private static final HashMap OnlineCertVerification = new HashMap();
/**
 * checkOnlineCapability waits on this object, and the user-approval command notifies it.
 */
private static Object WaitUserApproveLock = new Object();
}
