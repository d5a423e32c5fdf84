package com.cl.bdj.jar;

import java.io.File;

/**
 * Static helpers for the security checks.
 */
public final class BDJSecurityUtil
{
    /** First and last application id of the signed range (MHP / BD-J: 0x4000 - 0x7FFF) */
    private static final int SIGNED_AID_FIRST = 0x4000;
    private static final int SIGNED_AID_LAST = 0x7FFF;

    private BDJSecurityUtil()
    {
    }

    /**
     * Turns every '/' and '\' into File.separatorChar, e.g. "a\b/c" gives "a/b/c" here.
     */
    public static String convertPathSlash(String path)
    {
        if (null == path)
        {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * Application ids 0x4000 - 0x7FFF belong to signed applications.
     */
    public static boolean isAppIDSignedRange(int aid)
    {
        return aid >= SIGNED_AID_FIRST && aid <= SIGNED_AID_LAST;
    }
}
