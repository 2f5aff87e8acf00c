package app.debug;

/** Debug logging hooks. All of them are no-ops in this build. */
public abstract class DebugLog {

    /**
     * Callers still evaluate their arguments, even though nothing is logged.
     */
    public static void logMessage(String msg) {}

    public static void logValue(String msg, Object val) {}

    public static void logFormatted(String fmt, Object arg1, Object arg2, Object arg3) {}

    public static void logSeparator() {}
}
