package com.cl.bdj.main;

import com.cl.bdj.helper.GraphicsPlaneImp;
import com.cl.bdj.util.GlobalSettingsImp;

/**
 * Factory that creates the graphics plane manager for the current platform.
 */
public final class GraphicsPlaneManagerFactory
{

    /**
     * Get GraphicsPlaneManager.
     * 
     * @return GraphicsPlaneManager
     */
    public static GraphicsPlaneManager createGraphicsPlaneManager()
    {
        final String strOS = System.getProperty("os.name");
        boolean isDebug = BDJPlayerContext.getInstance().getDebug();
        GraphicsPlaneManager graphicsPlaneMgr = null;

        // The do-while(false) lets break skip straight to the single return.
        do
        {
            if (isDebug)
            {
                // Debug environment: Don't install GraphicsPlane.
                break;
            }

            // The length check keeps substring from throwing on names shorter than seven
            // characters. The match is case-sensitive.
            if (strOS.length() >= 7 && strOS.substring(0, 7).equals("Windows"))
            {
                // Windows environment: Install GraphicsPlane.
                graphicsPlaneMgr = new GraphicsPlaneImp();
            }
            else
            {
                // unknown OS
                GlobalSettingsImp.setDebugAWT(true);
            }
        }
        while (false);

        // This is null in debug mode or off Windows, so callers must handle null.
        return graphicsPlaneMgr;
    }

    /**
     * Constructor.
     */
    private GraphicsPlaneManagerFactory()
    {
    }
}
