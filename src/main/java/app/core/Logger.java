package app.core;

import android.util.Log;

/**
 * Wrapper/gateway around Android {@link android.util.Log} to disable log output at appropreate times.
 *
 * If logging is enabled, this class passes messages on to {@link android.util.Log}, except in release builds.
 */
public final class Logger {

  /**
   * Priority constant for the println method;
   * use <code>{@link #LEVEL_VERBOSE}</code>.
   */
  public static final int LEVEL_VERBOSE = 2;

  /**
   * Priority constant for the println method; use <code>{@link #LEVEL_DEBUG}</code>.
   */
  public static final int LEVEL_DEBUG = 3;

  /**
   * Priority constant for the println method; use <code>{@link #LEVEL_INFO}</code>.
   */
  public static final int LEVEL_INFO = 4;

  /**
   * Priority constant for the println method; use <code>{@link #LEVEL_WARN}</code>.
   */
  public static final int LEVEL_WARN = 5;

  /**
   * Priority constant for the println method; use <code>{@link #LEVEL_ERROR}</code>.
   */
  public static final int LEVEL_ERROR = 6;

  /**
   * Priority constant for the println method; use <code>{@link #LEVEL_ASSERT}</code>.
   */
  public static final int LEVEL_ASSERT = 7;

  
  /**
   * Control whether log entries are passed through to {@link android.util.Log}.
   * When false, they are printed to the standard error stream instead.
   */
  private static boolean enabled = true;

  
  /**
   * Minimum priority printed by the standard error fallback.
   */
  private static int minLevel = LEVEL_WARN;

  /**
   * Change whether log output is enabled.
   *
   * @param newVal True to enable log, false to disable log output.
   */
  public static void setEnabled(boolean newVal) {
    // When false, every method writes through printFallback to standard error instead of
    // android.util.Log. The exceptions are println, which returns -1, and getStackTraceString,
    // which returns an empty string.
    enabled = newVal;
  }

  /**
   * Set the threshold below which fallback logs will be bypassed.
   * 
   * @param level
   */
  public static void setMinLevel(int level) {
    // This level applies only to the standard error fallback; android.util.Log output is not
    // filtered by it. With the default LEVEL_WARN, debug and info lines are dropped from standard
    // error.
    Logger.minLevel = level;
  }
  
  /**
   * Get a one-letter disply {@code String} for a logging level.
   *
   * @param level
   * @return One letter, or a WTF.
   */
  private static String levelLabel(int level) {
    switch(level) {
    case LEVEL_ASSERT:
      return "WTF"; //$NON-NLS-1$
    case LEVEL_ERROR:
      return "E"; //$NON-NLS-1$
    case LEVEL_WARN:
      return "W"; //$NON-NLS-1$
    case LEVEL_INFO:
      return "I"; //$NON-NLS-1$
    case LEVEL_DEBUG:
      return "D"; //$NON-NLS-1$
    case LEVEL_VERBOSE:
      return "V"; //$NON-NLS-1$
    default:
      return "WTF"; //$NON-NLS-1$
    }
  }
  

  /**
   * When enabled is false, this method prints messages at or above the minimum level to the standard error stream.
   *
   * @param priority
   * @param tag
   * @param msg
   * @param tr
   * @return Always 0.
   */
  private static int printFallback(int priority, String tag, String msg, /*@Nullable*/ Throwable tr) {
    // Lines show the numeric priority rather than a letter. An error appears as "6/MyTag:
    // message".
    if (priority < minLevel) {
      return 0;
    }
    
    if (tr == null) {
      System.err.println(String.format("%s/%s: %s", priority, tag, msg)); //$NON-NLS-1$
    } else {
      // Only tr.toString() is printed, so the stack trace is not included.
      System.err.println(String.format("%s/%s: %s %s", priority, tag, msg, tr.toString())); //$NON-NLS-1$
    }
    return 0;
  }

  /**
   * Send a {@link #LEVEL_VERBOSE} log message.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static int verbose(String tag, String msg) {
    // Every method of this shape returns 0 in release builds before looking at enabled, so nothing
    // reaches logcat or standard error. Any Exception from the check or from logging is swallowed,
    // but Errors still propagate.
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.v(tag, msg);
      } else {
        return printFallback(LEVEL_VERBOSE, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }


  /**
   * Send a {@link #LEVEL_VERBOSE} log message and log the exception.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr An exception to log
   */
  public static int verbose(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.v(tag, msg, tr);
      } else {
        return printFallback(LEVEL_VERBOSE, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_DEBUG} log message.
   * @param tag
   * @param msg
   */
  public static int debug(String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.d(tag, msg);
      } else {
        return printFallback(LEVEL_DEBUG, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_DEBUG} log message with a Throwable.
   * @param tag
   * @param msg
   * @param tr
   */
  public static int debug(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.d(tag, msg, tr);
      } else {
        return printFallback(LEVEL_DEBUG, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send an {@link #LEVEL_INFO} log message.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static int info(String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.i(tag, msg);
      } else {
        return printFallback(LEVEL_INFO, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_INFO} log message and log the exception.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr An exception to log
   */
  public static int info(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.i(tag, msg, tr);
      } else {
        return printFallback(LEVEL_INFO, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_WARN} log message.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static int warn(String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }
      if (enabled) {
        return Log.w(tag, msg);
      } else {
        return printFallback(LEVEL_WARN, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_WARN} log message and log the exception.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr An exception to log
   */
  public static int warn(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.w(tag, msg, tr);
      } else {
        return printFallback(LEVEL_WARN, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Checks to see whether or not a log for the specified tag is loggable at the specified level.
   * The default level of any tag is set to INFO. This means that any level above and including INFO will be logged.
   * Before you make any calls to a logging method you should check to see if your tag should be logged.
   *
   * @param tag The tag to check.
   * @param level The level to check.
   * @return Whether or not that this is allowed to be logged.
   */
  public static boolean isLoggable(String tag, int level) {
	// If logging is disabled, just report as loggable.
    if (enabled) {
      // This ignores release builds and minLevel. When disabled it answers true even for levels
      // printFallback will drop.
      return Log.isLoggable(tag, level);
    } else {
      return true;
    }
  }
  
  /**
   * Send a warning log message and log the exception.
   *
   * This is a convience for {@link #warn(String, String, Throwable)} with the message argument empty.
   *
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param tr An exception to log
   */
  public static int warn(String tag, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.w(tag, tr);
      } else {
        // The empty message leaves only the throwable's toString after the tag.
        return printFallback(LEVEL_WARN, tag, "", tr);//$NON-NLS-1$
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send an {@link #LEVEL_ERROR} log message.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static int error(String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.e(tag, msg);
      } else {
        return printFallback(LEVEL_ERROR, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Send a {@link #LEVEL_ERROR} log message and log the exception.
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr An exception to log
   */
  public static int error(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.e(tag, msg, tr);
      } else {
        return printFallback(LEVEL_ERROR, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * What a Terrible Failure: Report a condition that should never happen.
   * The error will always be logged at level {@link #LEVEL_ASSERT} with the call stack. Depending on system configuration, a report may be added to the
   * {@link android.os.DropBoxManager} and/or the process may be terminated immediately with an error dialog.
   *
   * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   */
  public static int wtf(String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.wtf(tag, msg);
      } else {
        return printFallback(LEVEL_ASSERT, tag, msg, null);
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * What a Terrible Failure: Report a condition that should never happen.
   * This is identical to {@link #wtf(String, String)} except that the stack trace of the provided Throwable
   * is printed before ending the program.
   *
   * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
   * @param tr An exception to log
   */
  public static int wtf(String tag, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.wtf(tag, tr);
      } else {
        return printFallback(LEVEL_ASSERT, tag, "", tr);//$NON-NLS-1$
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * What a Terrible Failure: Report a condition that should never happen.
   * The error will always be logged at level {@link #LEVEL_ASSERT} with the call stack. Depending on system configuration, a report may be added to the
   * {@link android.os.DropBoxManager} and/or the process may be terminated immediately with an error dialog.
   *
   * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @param tr An exception to log
   */

  public static int wtf(String tag, String msg, Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.wtf(tag, msg, tr);
      } else {
        return printFallback(LEVEL_ASSERT, tag, msg, tr);
      }
    } catch (Exception e) {
      return 0;
    }
  }
  /**
   * Handy function to get a loggable stack trace from a Throwable.
   * @param tr An exception to log
   */
  public static String getStackTraceString(Throwable tr) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return ""; //$NON-NLS-1$
      }

      if (enabled) {
        // The trace text is produced only when logging is enabled and the build is not a release
        // build; otherwise the result is an empty string.
        return Log.getStackTraceString(tr);
      } else {
        return ""; //$NON-NLS-1$
      }
    } catch (Exception e) {
      return ""; //$NON-NLS-1$
    }
  }

  /**
   * Low-level logging call.
   * @param priority The priority/type of this log message
   * @param tag Used to identify the source of a log message.  It usually identifies
   *        the class or activity where the log call occurs.
   * @param msg The message you would like logged.
   * @return The number of bytes written, 0 in release builds, or -1 when logging is disabled.
   */
  public static int println(int priority, String tag, String msg) {
    try {
      if (DeviceUtils.isReleaseBuild()) {
        return 0;
      }

      if (enabled) {
        return Log.println(priority, tag, msg);
      } else {
        // Unlike the other methods, disabled logging gives -1 here and nothing is written to
        // standard error.
        return -1;
      }
    } catch (Exception e) {
      return 0;
    }
  }
  
  /**
   * Log an error at all times, even in release builds.
   *
   * @param tag
   * @param text
   */
  public static void errorAlways(String tag, String text) {
    // errorAlways has no release-build check and no catch, so it logs in release builds and any
    // exception from Log reaches the caller.
    if (enabled) {
      Log.e(tag, text);
    } else {
      printFallback(LEVEL_ERROR, tag, text, null);
    }
  }

  /**
   * Log an error and an exception at all times, even in release builds.
   *
   * @param tag
   * @param text
   * @param e
   */
  public static void errorAlways(String tag, String text, Throwable e) {
    if (enabled) {
      Log.e(tag, text, e);
    } else {
      printFallback(LEVEL_ERROR, tag, text, e);
    }
  }
}
