package com.cl.bdj.util;

/**
 * Global configuration settings, like debug mode, tracing mode, etc. Should be
 * set to proper values before building.
 * */
public class GlobalSettingsImp extends GlobalSettings {
  
  /**
   * Whether debug AWT. Set to true if need to debug AWT or other imported
   * classes which might have "java.awt" or "java.io" imports inside.
   * */
  private static boolean s_isDebugAWT = false;
  
  /**
   * Root path of java path.
   * */
  private static String s_javaRootPath;

  /**
   * Sets the debug awt.
   * @param isDebugAWT the new debug awt
   */
  public static void setDebugAWT(final boolean isDebugAWT) {
    // These setters are static, so the values are shared by every instance, including the one from
    // GlobalSettings.getInstance().
    s_isDebugAWT = isDebugAWT;
  }

  /**
   * Sets the java root path.
   * @param javaRootPath the new java root path
   */
  public static void setJavaRootPath(final String javaRootPath) {
    s_javaRootPath = javaRootPath;
  }

  /**
   * Whether enable debug.
   * @return Enabled flag
   * */
  public boolean debugEnabled() {
    // Returns true no matter what has been set.
    return true;
  }
  
  /**
   * Get root path of java files.
   * @return Root path
   * */
  public String getJavaRootPath() {
    // This is null until setJavaRootPath has been called.
    return s_javaRootPath;
  }
  
  /**
   * Whether debug AWT classes.
   * @return Enabled flag
   * */
  public boolean isDebugAWT() {
    return s_isDebugAWT;
  }
}
