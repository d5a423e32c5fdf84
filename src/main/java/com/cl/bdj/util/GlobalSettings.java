package com.cl.bdj.util;

/**
 * Global configuration settings, like debug mode, tracing mode, etc. Should be
 * set to proper values before building.
 * */
public abstract class GlobalSettings {
  private static Object InstanceLock = new Object();
  
  static GlobalSettings s_instance = null;

  /**
   * Singleton instance
   * @return Instance
   * */
  public static GlobalSettings getInstance() {
    // GlobalSettingsImp is created lazily on the first call. The lock makes sure that concurrent
    // first calls still share one instance.
    synchronized (InstanceLock) {
      if (null == s_instance) {
        s_instance = new GlobalSettingsImp();
      }
    }
    // Once set, the instance is never replaced by this class, so reading it outside the lock
    // returns the same object.
    return s_instance;
  }

  /**
   * Whether enable debug.
   * @return Enabled flag
   * */
  public abstract boolean debugEnabled();
	
  /**
   * Get root path of java fils
   * @return Root path
   * */
  public abstract String getJavaRootPath();

  /**
   * Whether debug AWT classes.
   * @return Enabled flag
   * */
  public abstract boolean isDebugAWT();
}
