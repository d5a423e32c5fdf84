/*
 * Supplies the BD-J plugin hooks: the current xlet's base directory, a per-screen-mode font
 * stretch value, the screen size, file path remapping, and a rate limit on graphics syncs.
 * remapPath first tries getCredentialPath, then lets paths under the storage roots through
 * unchanged, and otherwise resolves relative paths against the xlet base directory, rejecting any
 * path that climbs above it. toolkitSync serializes on m_SyncLock, and m_LastSyncTime is shared
 * across all its calls to space syncs out.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.BDJSecurityUtil;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.Dimension;
import java.io.File;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;

import sun.util.BDJPlugin;

public class BDJPluginImp
  extends BDJPlugin {

    private long m_MinUpdateInterval;

    private long m_CurUpdateInterval;

    private long m_LastSyncTime;

    private java.lang.Object m_SyncLock;

    
    public BDJPluginImp() {
        // Integer division gives the minimum gap in ms: 25 fps gives 40, 60 fps gives 16. The
        // registry value must be positive, or this divides by zero.
        m_MinUpdateInterval = 1000L / RegistryHelper.getPaintingMaxFPS();
        m_CurUpdateInterval = 0L;
        m_LastSyncTime = 0L;
        m_SyncLock = new Object();
    }

    
    /**
     * Yields "" when no xlet context is current, which remapPath treats as having no base.
     */
    public String getBaseDirectory() {
        MainXletContext ctx = MainXletContext.getCurrentContext();
        if(ctx!=null) {
            return ctx.getBaseDirectory();
        }
        else {
            return "";
        }
    }

    
    /**
     * Matches the current configuration's pixel resolution together with the default device's
     * aspect ratio; only the four listed 720-wide pairs get a special value, and any other mode
     * gets 100.
     */
    public int getFontStretch() {
        HGraphicsDevice gdev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        HGraphicsConfiguration gc = gdev.getCurrentConfiguration();
        Dimension res = gc.getPixelResolution();
        Dimension ratio = gdev.getScreenAspectRatio();
        if((res.equals(new Dimension(720, 480))) && (ratio.equals(new Dimension(4, 3)))) {
            return 88;
        }
        if((res.equals(new Dimension(720, 480))) && (ratio.equals(new Dimension(16, 9)))) {
            return 118;
        }
        if((res.equals(new Dimension(720, 576))) && (ratio.equals(new Dimension(4, 3)))) {
            return 106;
        }
        if((res.equals(new Dimension(720, 576))) && (ratio.equals(new Dimension(16, 9)))) {
            return 142;
        } else {
            return 100;
        }
    }

    
    /**
     * Copies the first two entries into a new array, so caller changes do not reach the array the
     * helper returned.
     */
    public int[] getScreenSize() {
        int screenSize[] = BDJPlaneControlHelper.getScreenSize();
        return new int[] {
            screenSize[0], screenSize[1]
        };
    }

    
    public String remapPath(File file, String pathstring) {
    	// The credential rewrite is tried first, before the absolute-path checks, so even an
    	// absolute path under a storage root can be remapped.
    	String retval = getCredentialPath(pathstring);
        if(retval != null) {
            return retval;
        } else {
            if(file.isAbsolute())
                return null;
            if(pathstring.startsWith(File.separator))
                return null;
            String  base_path = BDJVFSHelper.getInstance().getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_ADA) ,
                    bookmark_path = BDJVFSHelper.getInstance().getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_BUDA) ,
                    vfs_path = BDJVFSHelper.getInstance().getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_VFS) ;

            // Each root that is null is skipped. Prefixing the separator lets a relative path
            // match a rooted prefix: with root "/ada", "ada/x" becomes "/ada/x" and is returned as
            // given.
            if (null != vfs_path && ((File.separator + pathstring).startsWith(vfs_path)
                    || pathstring.startsWith(vfs_path)) || null != base_path && ((File.separator + pathstring).startsWith(base_path)
                    || pathstring.startsWith(base_path)) || null != bookmark_path && ((File.separator + pathstring).startsWith(bookmark_path)
                    || pathstring.startsWith(bookmark_path))) {
                return pathstring;
            }
           
            String xletBasePath = getBaseDirectory() ;
            // Only a non-empty xlet base directory allows a relative path to resolve; with no
            // current context the result is null.
            if (xletBasePath != null && !xletBasePath.equals("")) {
                if (!isWithinBase(pathstring)) {
                    return null;
                }
            	
            return(xletBasePath + File.separator + pathstring);
             }
            else{
            return null ;
            }
        }
    }

    
    public boolean toolkitSync() {
        // Returns false and skips the sync until the presentation has started.
        if(!BDRootScene.isPresentationStarted()) {
            return false;
        }
        synchronized(m_SyncLock) {
            // The first sync has no previous time, so it never waits.
            if(0L != m_LastSyncTime) {
                m_CurUpdateInterval = System.currentTimeMillis() - m_LastSyncTime;
                if(m_MinUpdateInterval > m_CurUpdateInterval) {
                    try {
                        // Only waits of 16 ms or more are slept: with a 40 ms minimum, 10 ms
                        // elapsed sleeps 30, while 30 ms elapsed (gap 10) does not wait. The sleep
                        // holds m_SyncLock, so other callers queue behind it.
                        if( 16L <=  (m_MinUpdateInterval - m_CurUpdateInterval)) {
                            BDJTrace.info("Too many toolkitSync(), wait " + (m_MinUpdateInterval - m_CurUpdateInterval));
                            Thread.sleep(m_MinUpdateInterval - m_CurUpdateInterval);
                        }
                    }
                    catch(InterruptedException e) {
                        // An interrupted wait is logged and the sync still goes ahead.
                        e.printStackTrace();
                    }
                }
            }
            // Stamped after any wait, so the next gap is measured from this sync rather than from
            // when the call began.
            m_LastSyncTime = System.currentTimeMillis();
            BDRootScene.getRootScene().syncGraphics();
        }
        return true;
    }

    /**
     * Counts directory depth segment by segment, splitting on '/' and the platform separator: ".."
     * goes up, while "." and empty segments are ignored. "a/../../b" reaches -1 and fails, while
     * "a/./b/.." ends at 1 and passes. The loop runs to i == len so the last segment is checked
     * too.
     */
    private static boolean isWithinBase(String relative) {
        int depth = 0;
        int start = 0;
        int len = relative.length();
        for (int i = 0; i <= len; i++) {
            if (i == len || relative.charAt(i) == '/' || relative.charAt(i) == File.separatorChar) {
                String segment = relative.substring(start, i);
                if (segment.equals("..")) {
                    if (--depth < 0) {
                        return false;
                    }
                } else if (segment.length() > 0 && !segment.equals(".")) {
                    depth++;
                }
                start = i + 1;
            }
        }
        return true;
    }

    private String getCredentialPath(String pathstring) {
        String path = null;
        String base_path = BDJVFSHelper.getInstance().getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_ADA);
        String bookmark_path = BDJVFSHelper.getInstance().getStorageRoot(BDJVFSHelper.VFS_ROOTTYPE_BUDA);

        // When the path starts with both roots, the BUDA root wins because it is checked second.
        if (null != base_path && pathstring.startsWith(base_path)) {
            path = base_path;
        }
        if (null != bookmark_path && pathstring.startsWith(bookmark_path)) {
            path = bookmark_path;
        }

        if (path == null) {
            return null;
        }

        // Only applications with a root certificate digest get a credential path; the suffix is
        // the rest of the converted path after the root's length.
        String tmpPath = BDJSecurityUtil.convertPathSlash(pathstring);
        String rootCertDigest = BDJAppManager.getAppManager()
                .getCurrentHexRootCertDigest();
        if (rootCertDigest == null) {
            // Unsigned applications can't remap to credentialPath
            return null;
        }

        String suffixSubPath;

        try {
            suffixSubPath = tmpPath.substring(path.length());
        } catch (Exception e) {
            // converted path is shorter than the storage root
            return null;
        }

        // Already holds a directory of the digest's length, leave the path as is
        String[] parts = StringUtil.split(suffixSubPath, File.separatorChar);
        // The second part of the split suffix is compared in length with the digest; when they
        // match, no rewrite is made.
        if (parts != null && parts.length >= 2
                && parts[1].length() == rootCertDigest.length()) {
            return null;
        }

        // Inserts the digest right after the root: root "/ada", digest "ab12" and suffix "/x" give
        // "/ada/ab12/x" when the separator is '/'.
        return path + File.separator + rootCertDigest + suffixSubPath;
    }

}
