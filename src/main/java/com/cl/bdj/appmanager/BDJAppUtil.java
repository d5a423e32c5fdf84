/*
 * Static helpers that take an xlet from classpath strings to a running instance. getAppClasspath
 * turns a disc ID and base classpath into jar: URL strings, createClassLoader wraps those as URLs
 * in a BDJClassLoader bound to an xlet context, and createXletInstance loads and instantiates a
 * named class through that loader. Failures are logged or asserted rather than thrown, and a
 * failed instance creation yields null.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

/** 
 * Xlet application helper. 
 */
/*package*/ final class BDJAppUtil {
    private BDJAppUtil() {
        // No one instantiates.
    }

    /**
     * Puts appID in the high 32 bits and adds type to the low ones: appID 1, type 2 gives
     * 0x100000002; a negative type borrows from the high half, so appID 1, type -1 gives
     * 0xFFFFFFFF.
     */
    public static long convertKey(int appID, int type) {
        long retval = appID;
        retval <<= 32;
        retval += type;
        return retval;
    }

    /**
     * Each path must parse as a URL; on a MalformedURLException the assertion is raised and that
     * array slot is left unassigned.
     */
    public static ClassLoader createClassLoader(String[] paths, MainXletContext xletContext) {
        java.net.URL[] urls = new java.net.URL[paths.length];

        for (int i = 0; i < paths.length; i++) {
            try {
                urls[i] = new java.net.URL(paths[i]);
            } catch (java.net.MalformedURLException e) {
                BDJAssert.doAssert(false, "in createXletInstance(), caught exception MalformedURLException");
            }
        }

        return new BDJClassLoader(urls, xletContext);
    }

    /**
     * Any Throwable from loadClass is logged and leads to null; from newInstance only
     * InstantiationException and IllegalAccessException are caught, so anything else it throws
     * reaches the caller.
     */
    public static Object createXletInstance(ClassLoader classLoader, String name) {
        Class classObj = null;

        try {
            classObj = classLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
        	BDJTrace.error("in createXletInstance(), caught exception ClassNotFoundException");
            e.printStackTrace();
        } catch (Throwable e) {
			BDJTrace.error("loadClass failed");
			e.printStackTrace();
		}

        if (classObj != null) {
            try {
                return classObj.newInstance();
            } catch (InstantiationException e) {
            	BDJTrace.error("in createXletInstance(), caught exception InstantiationException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
            	BDJTrace.error("in createXletInstance(), caught exception IllegalAccessException");
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Without a disc ID the base classpath is returned unchanged as the only entry. Otherwise the
     * base always comes first, and each ';'-separated extension follows: a leading '/' makes it a
     * jar path of its own, while any other extension is a directory inside the base jar. Each
     * extension must be non-empty, since its first character is read.
     */
    public static String[] getAppClasspath(String discID, String classPathBase, String extendBase) {
        String[] share_path;
        if ((discID != null) && discID.length() != 0) {
            if (extendBase != null && extendBase.length() != 0) {
                String[] extParts = StringUtil.split(extendBase, ';');

                String[] retval = new String[extParts.length + 1];
                retval[0] = transClasspath(discID, classPathBase);
                for (int i = 0; i < extParts.length; i++) {
                    if (extParts[i].charAt(0) == '/') {
                        retval[i + 1] = transClasspath(discID, extParts[i].substring(1));
                    } else {
                        retval[i + 1] = transRelativeClasspath(discID, classPathBase, extParts[i]);
                    }
                }
                return retval;
            } else {
                share_path = new String[1];
                share_path[0] = transClasspath(discID, classPathBase);
                return share_path;
            }
        } else {
            share_path = new String[1];
            share_path[0] = classPathBase;
            return share_path;
        }
    }

    /**
     * After one leading '/' is dropped, the first five characters name the jar and the rest is a
     * directory inside it, so the base needs at least five characters. Example: discID "D", base
     * "/00000/a" gives "jar:file:/D00000.jar!/a/". An empty base raises the assertion and yields
     * "".
     */
    private static String transClasspath(String discID, String classPathBase) {
        String retval;

        if(classPathBase.length() == 0) {
            BDJAssert.doAssert(false, "wrong classpath");
            retval = "";
        } else {
            if (classPathBase.charAt(0) == '/') {
                classPathBase = classPathBase.substring(1);
            }

            retval = "jar:file:/" + discID + classPathBase.substring(0, 5) + ".jar!";
            if (classPathBase.length() > 5) {
                retval = retval + classPathBase.substring(5);
            }
            retval = retval + "/";
        }

        return retval;
    }

    /**
     * Example: discID "D", base "00000", path "lib" gives "jar:file:/D00000.jar!/" + "lib/"; an
     * empty path leaves the base URL unchanged.
     */
    private static String transRelativeClasspath(String discID, String classPathBase, String path) {
        String retval = transClasspath(discID, classPathBase);
        if (path.length() > 0) {
            retval = retval + path + "/";
        } else {
            retval = retval + path;
        }
        return retval;
    }
}
