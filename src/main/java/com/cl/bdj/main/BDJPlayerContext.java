package com.cl.bdj.main;

import com.cl.bdj.helper.CUtil;

/**
 * Player-wide settings shared by the runtime.
 */
public final class BDJPlayerContext
{
    private static final BDJPlayerContext s_instance = new BDJPlayerContext();

    public static BDJPlayerContext getInstance()
    {
        return s_instance;
    }

    /**
     * Whether the player runs in its debug environment (registry BDJPlayerDebug = 1): no graphics
     * plane is installed then.
     */
    public boolean getDebug()
    {
        return 1 == CUtil.getRegistryInt("BDJPlayerDebug", 0);
    }

    private BDJPlayerContext()
    {
    }
}
