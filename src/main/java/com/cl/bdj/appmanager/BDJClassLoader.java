/*
 * URL class loader for one xlet that, for a signed application, refuses any class or resource its
 * context reports as unsigned, and otherwise defers to URLClassLoader. getResource and findClass
 * both bracket their work with enterMiddleWare and leaveMiddleWare on the security manager,
 * leaving it in a finally block so the pair stays balanced on every exit, including a thrown
 * ClassNotFoundException. The context, class path and security manager are held until release()
 * clears them.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.net.URL;
import java.net.URLClassLoader;

class BDJClassLoader extends URLClassLoader {
    public BDJClassLoader(URL[] classPath, MainXletContext xletContext) {
        super(classPath);

        m_context = xletContext;
        m_classPath = classPath;
    }

    /**
     * For a signed application, an unsigned resource yields null, exactly as if it were not found.
     */
    public URL getResource(String name) {
        m_securityManager.enterMiddleWare();
        try {
            if(m_context.isAppSigned() && m_context.isUnsignedFile(name)) {
                BDJTrace.info("[BD Guideline] Signed application can't load unsigned data via its class loader");
                return null;
            } else {
                return super.getResource(name);
            }
        } finally {
            m_securityManager.leaveMiddleWare();
        }
    }

    public MainXletContext getXletContext() {
        return m_context;
    }

    /**
     * After this, getResource fails on the null m_securityManager, and findClass reports
     * ClassNotFoundException.
     */
    public void release() {
        m_context = null;
        m_classPath = null;
        m_securityManager = null;
        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The disposed-context check comes before the security manager is entered. The class name is
     * turned into its file form for the unsigned check, e.g. "a.b.C" becomes "a/b/C.class".
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        if (m_context == null || m_context.isDisposed()) {
            throw new ClassNotFoundException("The xlet context has been disposed: " + m_context);
        }
        m_securityManager.enterMiddleWare();
        try {
            if (m_context.isAppSigned() &&
                m_context.isUnsignedFile(name.replace('.', '/') + ".class")) {
                throw new ClassNotFoundException("[BD Guideline] Signed application can't load unsigned data via its class loader");
            } else {
                try {
                    return super.findClass(name);
                } catch (ClassNotFoundException e) {
                    // With debug logging on, a failed lookup lists every class path URL by index
                    // before the same exception is rethrown.
                    if(RegistryHelper.isDebugLogEnabled()) {
                        BDJTrace.info("Can't find class:" +  name + ", start printing class path ...");
                        for (int i = 0; i < m_classPath.length; i++) {
                            BDJTrace.info("ClassPath<" + i + ">:" + m_classPath[i]);
                        }
                    }
                    throw e;
                }
            }
        } finally {
            m_securityManager.leaveMiddleWare();
        }
    }

    private URL[] m_classPath   = null;
    private MainXletContext m_context   = null;
    /**
     * Taken once from BDJSecurityManager.getInstance() when the loader is built.
     */
    private BDJSecurityManager m_securityManager = BDJSecurityManager.getInstance();
}
