/*
 * Attaches a JAR listed in the application cache by extracting it into the current xlet's cache
 * directory and registering that directory as a mounted jar with BDJSecurityManager; detach
 * reverses both steps. Both attach overloads check the JAR against AppsDatabaseHelper's cache list
 * before extracting, and the carousel form first requires the locator's title to match the title
 * of the current service. getURL applies the same cache and mount checks to resolve a locator to a
 * file URL without attaching anything. m_bAttached, m_locator and m_mountPoint together describe
 * the one JAR attached per instance.
 */
package org.dvb.dsmcc;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.jar.BDJSecurityUtil;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.URL;

import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class ServiceDomain {
	/**
	 * Last attached locator; attach sets it and detach does not clear it.
	 */
	private BDLocator m_locator = null;

	private boolean m_bAttached;

	/**
	 * Extraction directory, made of the xlet's jar cache base plus the padded jar ID; it is set
	 * after extraction and passed to both the add and remove mount calls.
	 */
	private String m_mountPoint;

	/**
	 * Scans cache rows whose first column is "jar" and compares the second column, parsed as a
	 * long and narrowed to int, with the ID; for example, a row {"jar", "3"} matches ID 3. An
	 * empty table yields false.
	 */
	private static boolean checkJarInCache(int jarID) {
		String[][] sAppInfo;
		sAppInfo = AppsDatabaseHelper.getAppCacheInfo();
		for (int i = 0; i < sAppInfo.length; i++) {
			if (sAppInfo[i][0].equals("jar")) {
				if ((int) Long.parseLong(sAppInfo[i][1]) == jarID) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the per-application extraction directory from the current xlet's OID and AID;
	 * deleteJarFile and extractJarFile build the same path inline, so all three must stay in step.
	 */
	private static String getAbsolutePath(BDLocator locator) {
		MainXletContext mainxlet = MainXletContext.getCurrentContext();
		String sJarID = StringUtil.toZeroPadString(locator.getJarFileId(), 5);
		return AppsDatabaseHelper.getAppJarCacheBase(
				mainxlet.getOID(), mainxlet.getAID())
				+ sJarID;
	}

	/**
	 * API : static public URL getURL (Locator locator)
	 * 
	 * @throws NotLoadedException,
	 *             InvalidLocatorException, FileNotFoundException
	 */

	public static URL getURL(Locator locator) throws NotLoadedException,
			InvalidLocatorException, FileNotFoundException {
		// Rebuilding from the external form accepts any Locator whose string form parses as a BD
		// locator; otherwise the constructor's InvalidLocatorException propagates.
		BDLocator l = new BDLocator(locator.toExternalForm());

		if (l.isJarFileItem() == false) {
			throw new InvalidLocatorException("Not a Jar file.");
		}

		if (checkJarInCache(l.getJarFileId()) == false) {
			throw new InvalidLocatorException();
		}

		// The checks run in order: a JAR missing from the cache gives an invalid locator, a cached
		// but unmounted JAR gives NotLoadedException, and a missing path inside a mounted JAR
		// gives FileNotFoundException.
		String absolutePath = getAbsolutePath(l);
		if (!BDJSecurityManager.getInstance().hasMountJar(absolutePath)) {
			throw new NotLoadedException();
		}

		DSMCCObject file = new DSMCCObject(absolutePath, l.getPathSegments());
		if (!file.exists()) {
			throw new FileNotFoundException();
		}

		return file.getURL();
	}

	public ServiceDomain() {
		m_bAttached = false;
	}

	/**
	 * API : public void attach (byte[] NSAPAddress); does nothing
	 */

	public void attach(byte[] nsapAddress) throws DSMCCException,
			InterruptedIOException, InvalidAddressException,
			MPEGDeliveryException {
	}

	/**
	 * API : public void attach (Locator locator)
	 * 
	 * @throws DSMCCException,
	 *             InterruptedIOException, MPEGDeliveryException
	 */
	public void attach(Locator locator) throws DSMCCException,
			InterruptedIOException, MPEGDeliveryException {
		BDLocator l = (BDLocator) locator;

		if (l.isJarFileItem() == false) {
			throw new DSMCCException(
					"The specified locator does not refer a JAR File");
		}

		if (checkJarInCache(l.getJarFileId()) == false) {
			throw new DSMCCException(
					"The JAR File refered by the specified locator is not listed in AppCacheInfo()"
							+ "Jar File ID: " + l.getJarFileId() + ", BDLocator: "
							+ l.toString());
		}

		// Attaching the same locator again does nothing; a different locator first detaches the
		// current JAR and deletes its extracted files, so only one JAR stays attached per
		// instance.
		if (m_bAttached) {
			if (l.equals(m_locator)) {
				// already attach this service. Don't need to anything, just
				// return
				return;
			} else {
				// detach current service if need
				detach();
			}
		}

		m_locator = l;

		// attach it!
		// Create a working directory and extract all files
		extractJarFile(m_locator.getJarFileId());

		m_bAttached = true;

		m_mountPoint = getAbsolutePath(m_locator);
		BDJSecurityManager.getInstance().addMountJar(m_mountPoint);
	}

	/**
	 * API : public void attach (Locator locator, int carouselId)
	 * 
	 * @throws DSMCCException,
	 *             ServiceXFRException, InterruptedIOException,
	 *             MPEGDeliveryException
	 */
	public void attach(Locator locator, int carouselID) throws DSMCCException,
			ServiceXFRException, InterruptedIOException, MPEGDeliveryException {

		BDLocator l = (BDLocator) locator;

		String sJarLocator = "bd://JAR:"
				+ StringUtil.toZeroPadString(carouselID, 5);
		BDLocator jarLocator = null;
		try {
			jarLocator = new BDLocator(sJarLocator);
		} catch (InvalidLocatorException e) {
			throw new DSMCCException();
		}

		int title = -1;
		ServiceContext sc = null;

		ServiceContextFactory scf = ServiceContextFactory.getInstance();
		ServiceContext[] list = scf.getServiceContexts();
		Service s = null;
		// Takes the service of the first context that presents one; if there is none, a new
		// context is created and its service is used, which may be null.
		for (int i = 0; i < list.length; i++) {
			s = list[i].getService();
			if (s != null) {
				sc = list[i];
				break;
			}
		}

		if (sc == null) {
			try {
				s = scf.createServiceContext().getService();
			} catch (javax.tv.service.selection.InsufficientResourcesException e) {
			}
		}

		// When no service is found, title stays -1 and the check below throws
		// MPEGDeliveryException.
		if (s != null) {
			BDLocator currentLoc = (BDLocator) s.getLocator();
			title = currentLoc.getTitleNumber();
		}

		// the locator must refer to the currently running title
		if (title == l.getTitleNumber() && checkJarInCache(carouselID)) {
			// Delegates to attach(Locator), so the same cache, re-attach and extraction rules
			// apply.
			attach(jarLocator);
		} else {
			throw new MPEGDeliveryException(
					"The specified locator does not refer the current running title");
		}

	}

	/**
	 * API : public void detach ()
	 * 
	 * @throws NotLoadedException
	 */
	public void detach() throws NotLoadedException {
		// A second detach in a row throws, because the first one cleared the flag.
		if (!m_bAttached) {
			throw new NotLoadedException();
		}

		m_bAttached = false;

		BDJSecurityManager.getInstance().removeMountJar(m_mountPoint);

		// Deletion runs between enterMiddleWare and leaveMiddleWare, and the finally block makes
		// sure leaveMiddleWare runs even if the deletion throws.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {
			deleteJarFile(m_locator.getJarFileId());
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}

	}

	/**
	 * API : public Locator getLocator ()
	 */
	public Locator getLocator() {
		// Null only before the first attach; after detach the old locator is still returned.
		if (m_locator == null) {
			return null;
		}
		return m_locator;
	}

	/**
	 * API : public DSMCCObject getMountPoint()
	 */
	public DSMCCObject getMountPoint() {
		// Each call creates a new DSMCCObject for the mount path; the result is null whenever
		// nothing is attached.
		if (!isAttached()) {
			return null;
		}
		return new DSMCCObject(m_mountPoint);
	}

	/**
	 * API : public byte[] getNSAPAddress ()
	 * 
	 * @throws NotLoadedException
	 */
	public byte[] getNSAPAddress() throws NotLoadedException {
		// not supported
		return null;
	}

	/**
	 * API : public boolean isAttached ()
	 */
	public boolean isAttached() {
		return m_bAttached;
	}

	/**
	 * API : public boolean isNetworkConnectionAvailable ()
	 */
	public boolean isNetworkConnectionAvailable() {
		// Reports true regardless of state.
		return true;
	}

	private void deleteJarFile(int carouselId) {
		String sJarID = StringUtil.toZeroPadString(carouselId, 5);

		MainXletContext mainxlet = MainXletContext.getCurrentContext();

		JarAuthenication.deleteExtracted(AppsDatabaseHelper
				.getAppJarCacheBase(mainxlet.getOID(), mainxlet.getAID())
				+ sJarID);
	}

	/**
	 * Extracts the cached .jar for this ID into the per-application directory that getAbsolutePath
	 * also computes.
	 */
	private void extractJarFile(int carouselId) {
		String sJarID = StringUtil.toZeroPadString(carouselId, 5);

		MainXletContext mainxlet = MainXletContext.getCurrentContext();

		JarAuthenication.extractJar(AppsDatabaseHelper.getAppCacheBase()
				+ sJarID + ".jar", AppsDatabaseHelper.getAppJarCacheBase(
				mainxlet.getOID(), mainxlet.getAID())
				+ sJarID, BDJSecurityUtil.isAppIDSignedRange(mainxlet.getAID()));

	}

	/**
	 * Detaches if still attached; the NotLoadedException from an unattached instance is ignored.
	 */
	protected void finalize() {
		try {
			detach();
		} catch (NotLoadedException e) {

		}
	}

}
