package com.cl.bdj.main;

import com.cl.bdj.helper.CUtil;

/**
 * Player-wide settings shared by the runtime.
 */
public final class BDJPlayerContext
{
    /**
     * Registry key of the debug switch; the value 1 turns it on.
     */
    private static final String DEBUG_KEY = "BDJPlayerDebug";

    private static final BDJPlayerContext s_instance = new BDJPlayerContext();

    private Boolean m_debug = null;

    public static BDJPlayerContext getInstance()
    {
        return s_instance;
    }

    /**
     * Whether the player runs in its debug environment (no graphics plane is installed then).
     * Read once from the registry; false when the registry cannot be read.
     */
    public synchronized boolean getDebug()
    {
        if (null == m_debug)
        {
            boolean debug = false;
            try
            {
                debug = (1 == CUtil.getRegistryInt(DEBUG_KEY, 0));
            }
            catch (UnsatisfiedLinkError e)
            {
                // no native registry: keep the default
            }
            m_debug = Boolean.valueOf(debug);
        }
        return m_debug.booleanValue();
    }

    private BDJPlayerContext()
    {
    }
}
