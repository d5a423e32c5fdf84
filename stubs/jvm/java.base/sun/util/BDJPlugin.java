/*
 * Stand-in for the host JVM's class sun.util.BDJPlugin, which OpenJDK 17 lacks.
 * The host JVM calls these hooks on the installed plug-in; no JVM here calls them.
 */
package sun.util;

import java.io.File;

public abstract class BDJPlugin {
    public abstract String getBaseDirectory();

    public abstract int getFontStretch();

    public abstract int[] getScreenSize();

    public abstract String remapPath(File file, String path);

    public abstract boolean toolkitSync();
}
