package com.cl.bdj.jar;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.net.SocketPermission;
import java.security.Permission;
import java.util.ArrayList;

/**
 * The runtime's security manager. Middleware code passes every check: code inside an
 * enterMiddleWare()/leaveMiddleWare() bracket of its thread, or code running outside any
 * application. Inside an application only network access is restricted: a SocketPermission
 * needs a certified online capability (CertifiedNetwork) or the user's approval
 * (UserApproveNetwork). The registry switch Ignore_Security lifts that restriction too.
 * Every other permission is granted to applications.
 */
public class BDJSecurityManager extends SecurityManager
{
    /** Set by the host (command 21) when the user approves network access */
    public static boolean UserApproveNetwork = false;

    /** Set by the online-certificate check when the disc's online capability is certified */
    public static boolean CertifiedNetwork = false;

    /** Title key validity; nothing but tests sets it, playback then asks the player */
    public static boolean TitleKeyValid = false;

    private static BDJSecurityManager s_instance = null;

    /** Per-thread depth of nested middleware brackets */
    private final ThreadLocal m_middleWareDepth = new ThreadLocal() {
        protected Object initialValue()
        {
            return new int[1];
        }
    };

    /** Mount points of attached JARs; one entry per addMountJar, so mounts may nest */
    private final ArrayList m_mountJars = new ArrayList();

    private BDJSecurityManager()
    {
    }

    public static synchronized BDJSecurityManager getInstance()
    {
        if (null == s_instance)
        {
            s_instance = new BDJSecurityManager();
        }
        return s_instance;
    }

    /**
     * Marks the current thread as running middleware code until the matching leaveMiddleWare().
     */
    public void enterMiddleWare()
    {
        ((int[]) m_middleWareDepth.get())[0]++;
    }

    public void leaveMiddleWare()
    {
        int[] depth = (int[]) m_middleWareDepth.get();
        if (depth[0] > 0)
        {
            depth[0]--;
        }
    }

    private boolean isMiddleWare()
    {
        return ((int[]) m_middleWareDepth.get())[0] > 0;
    }

    public void checkPermission(Permission perm)
    {
        if (!(perm instanceof SocketPermission))
        {
            return;
        }
        if (CertifiedNetwork || UserApproveNetwork || RegistryHelper.isIgnoreSecurity()
            || isMiddleWare() || null == MainXletContext.getCurrentContext())
        {
            return;
        }
        if (RegistryHelper.isTraceSecurityManager())
        {
            BDJTrace.warning("network access denied: " + perm);
        }
        throw new SecurityException("network access not permitted: " + perm);
    }

    public void checkPermission(Permission perm, Object context)
    {
        checkPermission(perm);
    }

    public void addMountJar(String mountPoint)
    {
        synchronized (m_mountJars)
        {
            m_mountJars.add(mountPoint);
        }
    }

    public boolean hasMountJar(String mountPoint)
    {
        synchronized (m_mountJars)
        {
            return m_mountJars.contains(mountPoint);
        }
    }

    public void removeMountJar(String mountPoint)
    {
        synchronized (m_mountJars)
        {
            m_mountJars.remove(mountPoint);
        }
    }
}
