package com.cl.bdj.util;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;

/**
 * Logging utility that follows BDA coding style. All code which is NOT part of
 * the BDJ MiddleWare should use this trace utility for debug outputs. Tracing
 * can be enabled/disabled on the entire process.
 * */
public final class BDJTrace {
  /**
   * Tracing starts disabled, so nothing is printed until enable(true) is called, whatever the
   * threshold or filter says.
   */
  private static boolean DEBUG = false;

  /**
   * severity level for critical issues.
   * */
  private static final int SEVERITY_CRITICAL = 1000;

  /**
   * severity level for error.
   * */
  private static final int SEVERITY_ERROR = 500;

  /**
   * severity level for info.
   * */
  private static final int SEVERITY_INFO = 100;

  /**
   * severity level for trivial.
   * */
  private static final int SEVERITY_TRIVIAL = 0;

  /**
   * severity level for warning.
   * */
  private static final int SEVERITY_WARNING = 300;

  /**
   * String representation for log filter in registeries.
   * */
  private static final String LOG_FILTER = "LogFilter";

  /**
   * Default log filter in case no record found in registeries.
   * */
  private static final String LOG_FILTER_DEFAULT = "*";

  /**
   * Log filters.
   * */
  private static String[] s_filter = StringUtil.split(CUtil.getRegistryString(
      LOG_FILTER, LOG_FILTER_DEFAULT), ';');

  /**
   * Log threshold. Ignore logs lower than threshold.
   * */
  private static int s_threshold = RegistryHelper.getLogThreshold();

  /**
   * Flag for whether log time as well. Default is true.
   * */
  private static boolean s_showTime = true;

  static {
    // Static initializers run in textual order, so this replaces the true default above as soon as
    // the class loads.
    s_showTime = RegistryHelper.isLogShowTime();
  }

  /**
   * Flag for whether show full class name or only class name.
   * */
  private static boolean s_fullClassname = false;

  static {
    s_fullClassname = RegistryHelper.isLogFullClassname();
  }

  /**
   * Private Constructor
   * */
  private BDJTrace() {
  }

  /**
   * Output Trace for critical severity.
   * @param msg Message sent out for critical level.
   * */
  public static void critical(final String msg) {
    traceImp(SEVERITY_CRITICAL, "[CRITICAL!!!]" + msg, 2);
  }

  /**
	 * Sets the enable.
	 * @param enabled the new enabled
	 */
  public static void enable(final boolean enabled) {
    DEBUG = enabled;
    // The class may load before the registry is read (BDJCFacade.initialReflections), and
    // enable is called once it is: the registry settings are taken again here.
    s_filter = StringUtil.split(CUtil.getRegistryString(LOG_FILTER, LOG_FILTER_DEFAULT), ';');
    s_threshold = RegistryHelper.getLogThreshold();
    s_showTime = RegistryHelper.isLogShowTime();
    s_fullClassname = RegistryHelper.isLogFullClassname();
  }

  /**
   * Output Trace for error severity.
   * @param msg Message sent out for error level.
   * */
  public static void error(final String msg) {
    traceImp(SEVERITY_ERROR, "[ERROR!]" + msg, 2);
  }

  /**
   * Output Trace for info severity.
   * @param msg Message sent out for info level.
   * */
  public static void info(final String msg) {
    traceImp(SEVERITY_INFO, msg, 2);
  }

  /**
   * Output Trace for a specified severity level.
   * @param severity Severity that needs to be shown.
   * @param msg Message sent out for debug.
   * */
  public static void trace(final int severity, final String msg) {
    traceImp(severity, msg, 2);
  }

  /**
   * Output trace utility for a severity level and specified method depth.
   * @param severity Severity.
   * @param msg Message sent out for debug.
   * @param depth Method depth for output.
   * */
  public static void trace(final int severity, final String msg, final int depth) {
    traceImp(severity, msg, depth);
  }

  /**
   * Output Trace for TRACE severity.
   * @param msg Message sent out for trace level.
   * */
  public static void trace(final String msg) {
    // Uses level 200, which sits between info (100) and warning (300), so a threshold can show
    // these traces while hiding plain info.
    traceImp(SEVERITY_INFO + 100, msg, 2);
  }

  /**
   * Output Trace for trivial severity.
   * @param msg Message sent out for trivial level.
   * */
  public static void trivial(final String msg) {
    traceImp(SEVERITY_TRIVIAL, msg, 2);
  }

  /**
   * Output Trace for warning severity.
   * @param msg Message sent out for warning level.
   * */
  public static void warning(final String msg) {
    traceImp(SEVERITY_WARNING, "[WARNING]" + msg, 2);
  }

  /**
   * Internal implementation for trace outputs.
   * @param severity Severity of trace.
   * @param msg Message sent out for trace.
   * @param depth Depth in stack trace.
   * */
  private static void traceImp(final int severity, final String msg,
      final int depth) {
    // This check comes before the stack walk, so a disabled or below-threshold call costs only
    // this comparison.
    if (!DEBUG || severity < s_threshold) {
      return;
    }
    long current = System.currentTimeMillis();
    String classname = null;
    String methodname = null;

    // Get current stack info.
    Throwable stackPoint = new Throwable();
    StackTraceElement[] stack = stackPoint.getStackTrace();
    // Depth counts frames from traceImp: index 0 is traceImp, 1 is the public wrapper and 2 is its
    // caller, which is why the wrappers pass 2. If the stack is shorter, classname stays null and
    // the line is tagged as unknown stack.
    if (stack != null && stack.length >= depth + 1) {
      final StackTraceElement stackframe = stack[depth];
      classname = stackframe.getClassName();
      methodname = stackframe.getMethodName();
    }

    String time = "";
    if (s_showTime) {
      time = current + " ";
      // Keeps only the last six characters of "millis ", which are the last five digits and a
      // space. For example, 1234567890123 gives "90123 ". The value wraps every 100 seconds.
      time = time.substring(time.length() - 6);
    }

    String stackinfo = "";
    if (null == classname) {
      stackinfo = "[unknown stack] ";
    } else {
      int i = 0;
      // Entries are checked in order. A "*" entry passes every class and stops the search. Any
      // other entry matches by class-name prefix.
      for (; i < s_filter.length; i++) {
        if (s_filter[i].equals(LOG_FILTER_DEFAULT)) {
          break;
        }
        if (classname.startsWith(s_filter[i])) {
          break;
        }
      }

      // A class that matches no entry still prints its message, with the "trace ignored: " prefix
      // and without time or stack info.
      if (i == s_filter.length) {
        // filter this trace
        System.out.println("trace ignored: " + msg);
        return;
      }

      if (!s_fullClassname) {
        // The inner-class part is stripped first and then the package. For example,
        // "a.b.Outer$Inner" becomes "Inner".
        int separator = classname.lastIndexOf("$");
        if (separator != -1) {
          classname = classname.substring(separator + 1);
        }
        separator = classname.lastIndexOf(".");
        if (separator != -1) {
          classname = classname.substring(separator + 1);
        }
      }
      stackinfo = new StringBuffer()
          .append("[")
          .append(classname)
          .append(".")
          .append(methodname)
          .append("()] ")
          .toString();
    }

    System.out.println(time + stackinfo + msg);

  }

}
