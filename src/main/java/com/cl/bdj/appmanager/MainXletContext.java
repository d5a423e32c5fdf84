package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.jar.JarAuthenication;
import com.cl.bdj.jar.PKCS7SignedData;
import com.cl.bdj.main.SystemContext;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.tv.xlet.XletContext;

import sun.security.pkcs.PKCS7;
import sun.security.pkcs.PKCS9Attribute;
import sun.security.pkcs.PKCS9Attributes;
import sun.security.pkcs.SignerInfo;

/**
 * The context of one running application: its ids, initial class, parameters, binding, thread
 * group, event queue and signing state. Also holds the runtime-wide native context id and lock.
 */
public class MainXletContext implements XletContext {
    /** How long sendPaintCommand waits for the queue thread before giving up. */
    private static final long PAINT_WAIT_MILLIS = 5000L;

    private static final Object s_nativeLock = new Object();
    private static volatile long s_nativeContextID = 0L;
    private static final ThreadGroup s_baseThreadGroup = new ThreadGroup("BDJ");
    /**
     * The live contexts, for getCurrentContext. Read without a lock: a thread suspended by
     * suspendApps must not hold one that others need.
     */
    private static final CopyOnWriteArrayList<MainXletContext> s_contexts = new CopyOnWriteArrayList<>();

    /** StatusListeners of BD+ status changes; its monitor guards delivery. */
    public ArrayList m_BDPlusStatusListener = new ArrayList();

    public BDJDefaultLookStore m_defaultLookStore;

    private final int m_oid;
    private final int m_aid;
    private final String m_mainClassname;
    private final String m_baseDirectory;
    private final String[] m_params;
    private final int m_binding;
    private final ThreadGroup m_threadGroup;
    private BDJEventQueue m_eventQueue;
    private volatile boolean m_disposed = false;

    private boolean m_signed = false;
    private PKCS7SignedData m_signerInfo = null;
    /** Entry names, relative to a class-path root, whose digests match the signed manifest. */
    private final HashSet m_signedFiles = new HashSet();

    /** Set and used by BDJAppManager. */
    XletRunnerContext m_runnerContext;
    BDJAppRunner m_runner;
    boolean m_pausedBySuspend = false;
    boolean m_threadsSuspended = false;
    String m_extractedJarDir = null;

    /**
     * @param binding the table's binding code: bit 0 disc-bound, bit 1 title-bound
     */
    MainXletContext(int oid, int aid, String mainClassname, String baseDirectory, String[] params,
            int binding) {
        m_oid = oid;
        m_aid = aid;
        m_mainClassname = mainClassname;
        m_baseDirectory = baseDirectory;
        m_params = params;
        m_binding = binding;
        m_threadGroup = new ThreadGroup(s_baseThreadGroup,
            "App-" + Integer.toHexString(oid) + "-" + Integer.toHexString(aid));
        m_defaultLookStore = new BDJDefaultLookStore();

        s_contexts.add(this);
        m_eventQueue = new BDJEventQueue(this, m_threadGroup,
            "BDJEventQueueThread-" + Integer.toHexString(oid) + "-" + Integer.toHexString(aid));
        SystemContext.addEventQueueWatch(m_eventQueue);
    }

    /**
     * The context of the application the calling thread belongs to (its thread group or a group
     * below it), or null outside an application.
     */
    public static MainXletContext getCurrentContext() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        if (group == null) {
            return null;
        }
        for (MainXletContext context : s_contexts) {
            // parentOf makes no security check, unlike ThreadGroup.getParent
            if (context.m_threadGroup.parentOf(group)) {
                return context;
            }
        }
        return null;
    }

    public static ThreadGroup getBaseThreadGroup() {
        return s_baseThreadGroup;
    }

    public static long getNativeContextID() {
        return s_nativeContextID;
    }

    /**
     * The one monitor that serialises every native call.
     */
    public static Object getNativeLock() {
        return s_nativeLock;
    }

    static void setNativeContextID(long id) {
        s_nativeContextID = id;
    }

    public int getAID() {
        return m_aid;
    }

    /**
     * The folder the application's JARs are extracted to, ending with '/'.
     */
    public String getAppJarRoot() {
        return AppsDatabaseHelper.getAppJarCacheBase(m_oid, m_aid);
    }

    /**
     * The extracted base directory of the application (its JAR and the directory inside it).
     */
    public String getBaseDirectory() {
        return getAppJarRoot() + m_baseDirectory;
    }

    /**
     * The application's queue, null once the context is disposed.
     */
    public BDJEventQueue getEventQueue() {
        return m_eventQueue;
    }

    public String getMainClassname() {
        return m_mainClassname;
    }

    public int getOID() {
        return m_oid;
    }

    /**
     * The parsed signature block of a signed application, else null.
     */
    public PKCS7SignedData getSignerInfo() {
        return m_signerInfo;
    }

    public ThreadGroup getThreadGroup() {
        return m_threadGroup;
    }

    public Object getXletProperty(String key) {
        if ("javax.tv.xlet.args".equals(key)) {
            return m_params.clone();
        } else if ("dvb.org.id".equals(key)) {
            return Integer.toHexString(m_oid);
        } else if ("dvb.app.id".equals(key)) {
            return Integer.toHexString(m_aid);
        }
        // "dvb.caller.parameters": applications are started by the app manager, not by a caller
        return null;
    }

    public boolean isAppSigned() {
        return m_signed;
    }

    public boolean isDisposed() {
        return m_disposed;
    }

    /**
     * Whether a path inside the application's class path (e.g. "a/b/C.class") is not covered by
     * the application's signature.
     */
    public boolean isUnsignedFile(String jarEntryPath) {
        String name = jarEntryPath.startsWith("/") ? jarEntryPath.substring(1) : jarEntryPath;
        synchronized (m_signedFiles) {
            return !m_signedFiles.contains(name);
        }
    }

    public void notifyDestroyed() {
        XletRunnerContext runnerContext = m_runnerContext;
        if (runnerContext != null) {
            runnerContext.state = XletRunnerContext.DESTROYED;
        }
        BDJAppManager.getAppManager().notifyAppDestroyed(this);
    }

    public void notifyPaused() {
        XletRunnerContext runnerContext = m_runnerContext;
        if (runnerContext != null && runnerContext.state == XletRunnerContext.ACTIVE) {
            runnerContext.state = XletRunnerContext.PAUSED;
        }
    }

    public void resumeRequest() {
        BDJAppManager.getAppManager().resumeRequest(this);
    }

    /**
     * Runs cmd.execute() on the application's event-queue thread and returns when it is done (or
     * after PAINT_WAIT_MILLIS). On the queue thread itself it runs at once; once disposed, never.
     */
    public void sendPaintCommand(final BDJCommand cmd) {
        BDJEventQueue queue = m_eventQueue;
        if (queue == null) {
            cmd.release();
            return;
        }
        if (Thread.currentThread() == queue.getThread()) {
            try {
                cmd.execute();
            } finally {
                cmd.release();
            }
            return;
        }

        final CountDownLatch done = new CountDownLatch(1);
        queue.postEvent(new BDJUserEventObject() {
            public void callEvent() {
                cmd.execute();
            }

            public void release() {
                cmd.release();
                done.countDown();
            }

            public String toString() {
                return "PaintCommand<" + cmd + ">";
            }
        });

        try {
            if (!done.await(PAINT_WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                BDJTrace.warning("paint command not run in time on " + queue);
            }
        } catch (InterruptedException e) {
            // stop waiting
        }
    }

    public String toString() {
        return "MainXletContext<" + Integer.toHexString(m_oid) + "." + Integer.toHexString(m_aid)
            + "," + m_mainClassname + ">";
    }

    boolean isTitleBound() {
        return (m_binding & 2) != 0;
    }

    boolean isDiscBound() {
        return (m_binding & 1) != 0;
    }

    /**
     * Marks the context disposed, stops its queue and forgets it for getCurrentContext.
     *
     * @return false when it was already disposed
     */
    boolean dispose() {
        synchronized (this) {
            if (m_disposed) {
                return false;
            }
            m_disposed = true;
        }
        BDJEventQueue queue = m_eventQueue;
        m_eventQueue = null;
        if (queue != null) {
            SystemContext.removeEventQueueWatch(queue);
            queue.dispose();
        }
        synchronized (m_BDPlusStatusListener) {
            m_BDPlusStatusListener.clear();
        }
        m_defaultLookStore.releaseDefaultLooks();
        return true;
    }

    /**
     * Called once the application's threads are stopped: getCurrentContext no longer finds it.
     */
    void unregister() {
        s_contexts.remove(this);
    }

    /**
     * Checks the signature of the JARs of the class path. The application is signed when the JAR
     * of its first class-path entry carries a valid META-INF/SIG-BD*.RSA whose chain ends at the
     * disc root certificate; the entries whose digests match are recorded for isUnsignedFile. An
     * unsigned or badly signed JAR runs as unsigned.
     *
     * @param classpath "jar:file:/path/NNNNN.jar!/dir/" entries, as BDJAppUtil builds them
     */
    void checkSignature(String[] classpath, X509Certificate rootCert) {
        Map verified = new HashMap();
        for (int i = 0; i < classpath.length; i++) {
            String url = classpath[i];
            int bang = (url == null) ? -1 : url.indexOf("!/");
            if (bang < 0 || !url.startsWith("jar:file:")) {
                continue;
            }
            String jarPath = url.substring("jar:file:".length(), bang);
            String prefix = url.substring(bang + 2);

            if (!verified.containsKey(jarPath)) {
                verified.put(jarPath, verifyJar(jarPath, rootCert, i == 0));
            }
            HashSet names = (HashSet) verified.get(jarPath);
            if (names == null) {
                continue;
            }
            if (i == 0) {
                m_signed = true;
            }
            synchronized (m_signedFiles) {
                for (Iterator it = names.iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    if (name.startsWith(prefix)) {
                        m_signedFiles.add(name.substring(prefix.length()));
                    }
                }
            }
        }
        BDJTrace.info(this + (m_signed ? " is signed" : " is unsigned"));
    }

    /**
     * @return the names of the signed entries of a validly signed JAR, else null
     */
    private HashSet verifyJar(String jarPath, X509Certificate rootCert, boolean keepSignerInfo) {
        JarFile jar = null;
        try {
            jar = new JarFile(jarPath, false);
            JarEntry block = null;
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = (JarEntry) e.nextElement();
                if (JarAuthenication.isPKCSFilename(entry.getName())) {
                    block = entry;
                    break;
                }
            }
            if (block == null) {
                return null;
            }

            String blockName = block.getName();
            byte[] blockBytes = readEntry(jar, block);
            JarEntry sfEntry = jar.getJarEntry(blockName.substring(0, blockName.length() - 4) + ".SF");
            JarEntry mfEntry = jar.getJarEntry(JarFile.MANIFEST_NAME);
            if (sfEntry == null || mfEntry == null) {
                BDJTrace.error(jarPath + ": signature file or manifest missing");
                return null;
            }
            byte[] sfBytes = readEntry(jar, sfEntry);
            byte[] mfBytes = readEntry(jar, mfEntry);

            PKCS7 pkcs7 = new PKCS7(blockBytes);
            if (!JarAuthenication.goodPKCS(pkcs7)) {
                BDJTrace.error(jarPath + ": " + blockName + " does not meet the signing requirements");
                return null;
            }
            PKCS7SignedData signedData = new PKCS7SignedData(blockBytes);
            X509Certificate signerCert = signedData.getX509Certificate(signedData.getSignerInfo(0).getIssuer(),
                signedData.getSignerInfo(0).getSerialNumber());
            if (signerCert == null || !verifySigner(pkcs7.getSignerInfos()[0], signerCert, sfBytes)) {
                BDJTrace.error(jarPath + ": the signature of " + blockName + " does not verify");
                return null;
            }
            if (!verifyChain(signerCert, signedData.getX509Certificates(), rootCert)) {
                BDJTrace.error(jarPath + ": the signer does not chain to the disc root certificate");
                return null;
            }

            Manifest sf = new Manifest(new java.io.ByteArrayInputStream(sfBytes));
            if (!matchDigest(sf.getMainAttributes(), "-Digest-Manifest", mfBytes)) {
                BDJTrace.error(jarPath + ": the manifest does not match " + sfEntry.getName());
                return null;
            }

            HashSet names = new HashSet();
            Manifest mf = new Manifest(new java.io.ByteArrayInputStream(mfBytes));
            for (Iterator it = mf.getEntries().entrySet().iterator(); it.hasNext();) {
                Map.Entry me = (Map.Entry) it.next();
                String name = (String) me.getKey();
                JarEntry entry = jar.getJarEntry(name);
                if (entry != null && matchDigest((Attributes) me.getValue(), "-Digest", readEntry(jar, entry))) {
                    names.add(name);
                } else {
                    BDJTrace.warning(jarPath + ": entry " + name + " is not signed");
                }
            }

            if (keepSignerInfo) {
                m_signerInfo = signedData;
            }
            return names;
        } catch (Exception e) {
            BDJTrace.error(jarPath + ": signature check failed: " + e);
            return null;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The signer's signature over the .SF file, directly or through its authenticated attributes.
     */
    private static boolean verifySigner(SignerInfo signer, X509Certificate cert, byte[] sfBytes)
            throws Exception {
        byte[] signedBytes = sfBytes;
        PKCS9Attributes attrs = signer.getAuthenticatedAttributes();
        if (attrs != null) {
            byte[] digest = (byte[]) attrs.getAttributeValue(PKCS9Attribute.MESSAGE_DIGEST_OID);
            if (digest == null || !MessageDigest.isEqual(digest, MessageDigest.getInstance("SHA-1").digest(sfBytes))) {
                return false;
            }
            signedBytes = attrs.getDerEncoding();
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(cert.getPublicKey());
        signature.update(signedBytes);
        return signature.verify(signer.getEncryptedDigest());
    }

    /**
     * Follows issuers from the signer through the block's certificates, checking each signature,
     * and requires the chain to end at (or be issued by) the root certificate.
     */
    private static boolean verifyChain(X509Certificate cert, X509Certificate[] certs, X509Certificate root) {
        if (root == null) {
            return false;
        }
        for (int depth = 0; depth <= (certs == null ? 0 : certs.length); depth++) {
            if (cert.equals(root)) {
                return true;
            }
            if (cert.getIssuerX500Principal().equals(root.getSubjectX500Principal())) {
                try {
                    cert.verify(root.getPublicKey());
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            X509Certificate issuer = null;
            for (int i = 0; certs != null && i < certs.length; i++) {
                if (certs[i] != cert
                    && certs[i].getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                    issuer = certs[i];
                    break;
                }
            }
            if (issuer == null) {
                return false;
            }
            try {
                cert.verify(issuer.getPublicKey());
            } catch (Exception e) {
                return false;
            }
            cert = issuer;
        }
        return false;
    }

    /**
     * Whether one "ALG" + suffix attribute (e.g. SHA1-Digest) holds the Base64 digest of data.
     */
    private static boolean matchDigest(Attributes attrs, String suffix, byte[] data) throws Exception {
        boolean matched = false;
        for (Iterator it = attrs.keySet().iterator(); it.hasNext();) {
            String key = it.next().toString();
            if (key.length() > suffix.length()
                && key.regionMatches(true, key.length() - suffix.length(), suffix, 0, suffix.length())) {
                String algorithm = key.substring(0, key.length() - suffix.length());
                byte[] expected = Base64.getMimeDecoder().decode(attrs.getValue(key));
                if (!Arrays.equals(expected, MessageDigest.getInstance(algorithm).digest(data))) {
                    return false;
                }
                matched = true;
            }
        }
        return matched;
    }

    private static byte[] readEntry(JarFile jar, JarEntry entry) throws IOException {
        try (InputStream in = jar.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }
}
