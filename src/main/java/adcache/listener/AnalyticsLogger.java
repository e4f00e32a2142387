/*
 * Formats log calls from fixed-level LogSink handles and sends them to logcat, and for warn and
 * error sinks that are not local-only, to a persisted sample in the config manager's error store.
 * Each sink forwards to logInternal with its own level, summarize and localOnly flags. logInternal
 * writes the plain message to logcat, then builds a compact summarized entry and posts it to the
 * scheduler. The posted task keeps one entry per window by reservoir sampling. takeErrorSample
 * must run on the worker thread, and each sample it returns clears the store.
 */
package adcache.listener;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.measurement.AppMeasurement;

import android.content.SharedPreferences;

/**
 * Writes to logcat and, for warn and error sinks that are not local-only, also keeps one sampled
 * summary entry in the persisted error store. takeErrorSample reads that entry back once its time
 * window has passed.
 */
public final class AnalyticsLogger extends BaseComponent {
    /**
     * 'C' in the primary environment and 'c' otherwise; written into every persisted entry after
     * the level character.
     */
    private final char prefixChar;
    private final String logTag = Constants.getLogTag();
    /**
     * Stamped into every persisted entry so samples can be grouped by session.
     */
    private final long sessionId = Constants.getSessionId();
    public final LogSink errorLogger;
    /**
     * Summary sinks never write to logcat; they only feed the persisted error sample.
     */
    final LogSink summaryErrorLogger;
    private final LogSink localOnlyErrorLogger;
    public final LogSink warnLogger;
    private final LogSink summaryWarnLogger;
    final LogSink localOnlyWarnLogger;
    final LogSink infoLogger;
    final LogSink debugLogger;
    public final LogSink verboseLogger;

    /**
     * Marks a string argument that formatArg copies verbatim, even in summarized form where other
     * objects become "-".
     */
    static final class RawString {
        final String value;

        public RawString(String value) {
            this.value = value;
        }
    }

    /**
     * Fixed-level handle whose four methods differ only in how many of the three argument slots
     * they fill; unused slots are passed as null and dropped by formatting.
     */
    public final class LogSink {
        private final boolean localOnly;
        private final boolean summarize;
        private final int level;

        /**
         * level is an android.util.Log priority; summarize suppresses logcat and masks arguments;
         * localOnly keeps warn and error levels out of the persisted store.
         */
        LogSink(int level, boolean summarize, boolean localOnly) {
            this.level = level;
            this.summarize = summarize;
            this.localOnly = localOnly;
        }

        public final void logPair(String message, Object arg1, Object arg2) {
            AnalyticsLogger.this.logInternal(this.level, this.summarize, this.localOnly, message, arg1, arg2, null);
        }

        public final void logTriple(String message, Object arg1, Object arg2, Object arg3) {
            AnalyticsLogger.this.logInternal(this.level, this.summarize, this.localOnly, message, arg1, arg2, arg3);
        }

        public final void logMessage(String message) {
            AnalyticsLogger.this.logInternal(this.level, this.summarize, this.localOnly, message, null, null, null);
        }

        public final void logValue(String message, Object arg) {
            AnalyticsLogger.this.logInternal(this.level, this.summarize, this.localOnly, message, arg, null, null);
        }
    }

    AnalyticsLogger(AppContext appContext) {
        super(appContext);
        if (super.getEnvironment().isPrimary()) {
            Constants.getLogPrefix();
            this.prefixChar = 'C';
        } else {
            Constants.getLogPrefix();
            this.prefixChar = 'c';
        }
        this.errorLogger = new LogSink(Log.ERROR, false, false);
        this.summaryErrorLogger = new LogSink(Log.ERROR, true, false);
        this.localOnlyErrorLogger = new LogSink(Log.ERROR, false, true);
        this.warnLogger = new LogSink(Log.WARN, false, false);
        this.summaryWarnLogger = new LogSink(Log.WARN, true, false);
        this.localOnlyWarnLogger = new LogSink(Log.WARN, false, true);
        this.infoLogger = new LogSink(Log.INFO, false, false);
        this.debugLogger = new LogSink(Log.DEBUG, false, false);
        this.verboseLogger = new LogSink(Log.VERBOSE, false, false);
    }

    /**
     * Joins the message and the non-empty formatted arguments, e.g. message "x", args null and 5
     * gives "x: 5"; with an empty message the first argument gets no separator.
     */
    private static String formatMessage(boolean summarize, String message, Object arg1, Object arg2, Object arg3) {
        if (message == null) {
            message = "";
        }
        String formatted1 = formatArg(summarize, arg1);
        String formatted2 = formatArg(summarize, arg2);
        String formatted3 = formatArg(summarize, arg3);
        StringBuilder builder = new StringBuilder();
        String separator = "";
        if (!TextUtils.isEmpty(message)) {
            builder.append(message);
            separator = ": ";
        }
        if (!TextUtils.isEmpty(formatted1)) {
            builder.append(separator);
            builder.append(formatted1);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formatted2)) {
            builder.append(separator);
            builder.append(formatted2);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formatted3)) {
            builder.append(separator);
            builder.append(formatted3);
        }
        return builder.toString();
    }

    /**
     * Returns null for null input so the argument is dropped, otherwise a RawString that keeps the
     * text in summarized entries.
     */
    protected static Object wrapString(String value) {
        Object wrapped = null;
        if (value != null) {
            wrapped = new RawString(value);
        }
        return wrapped;
    }

    /**
     * Drops the part after the last dot, e.g. "a.b.C" becomes "a.b"; a name with no dot is
     * returned whole and null or empty gives "".
     */
    private static String stripLastSegment(String fqcn) {
        String result = "";
        if (!TextUtils.isEmpty(fqcn)) {
            int lastDotPosition = fqcn.lastIndexOf('.');
            if (lastDotPosition == -1) {
                result = fqcn;
            } else {
                result = fqcn.substring(0, lastDotPosition);
            }
        }
        return result;
    }

    /**
     * Renders one argument; in summarized form numbers are bucketed, throwables reduced to class
     * and one frame, and unknown objects hidden, so persisted entries carry little detail.
     */
    private static String formatArg(boolean summarize, Object arg) {
        String result;

        if (arg == null) {
            result = "";
        } else {
            Object obj = arg;
            // Integers are widened so they share the Long formatting and bucketing below.
            if ((arg instanceof Integer)) {
                obj = Long.valueOf(((Integer) arg).intValue());
            }
            if ((obj instanceof Long)) {
                if (!summarize) {
                    result = String.valueOf(obj);
                } else {
                    // Values from -99 to 99 are kept exactly even when summarizing.
                    if (Math.abs(((Long) obj).longValue()) < 100L) {
                        result = String.valueOf(obj);
                    } else {
                        // Summarized form only shows the order of magnitude, e.g. "100...999"
                        String prefix = "";
                        if (String.valueOf(obj).charAt(0) == '-') {
                            prefix = "-";
                        }
                        String maximum = String.valueOf(Math.abs(((Long) obj).longValue()));
                        // For 12345 the digits string has length 5, so base is 10000 and
                        // maxRounded is 99999, giving "10000...99999"; -250 gives "-100...-999".
                        long base = Math.round(Math.pow(10.0D, maximum.length() - 1));
                        long maxRounded = Math.round(Math.pow(10.0D, maximum.length()) - 1.0D);
                        // Only a capacity hint for the builder; the appended text may exceed it.
                        int size = String.valueOf(prefix).length() + 43 + String.valueOf(prefix).length();
                        result = new StringBuilder(size).append(prefix).append(base).append("...").append(prefix).append(maxRounded).toString();
                    }
                }
            } else if ((obj instanceof Boolean)) {
                result = String.valueOf(obj);
            } else if ((obj instanceof Throwable)) {
                Throwable t = (Throwable) obj;
                // Summarized form keeps only the class name and drops the exception message.
                StringBuilder sb = new StringBuilder(summarize ? t.getClass().getName() : t.toString());
                // Frames are matched against the packages of AppMeasurement and AppContext.
                String packageName = stripLastSegment(AppMeasurement.class.getCanonicalName());
                String className = stripLastSegment(AppContext.class.getCanonicalName());
                StackTraceElement[] elements = t.getStackTrace();
                int len = elements.length;
                int index = 0;
                search:
                while (true) {
                    if (index >= len) {
                        break;
                    }
                    StackTraceElement elem = elements[index];
                    // Only the first non-native frame from either package is appended, after ": ";
                    // if none matches, nothing is added.
                    if (!elem.isNativeMethod()) {
                        String elemClassName = elem.getClassName();
                        if (elemClassName != null) {
                            String elemPackage = stripLastSegment(elemClassName);
                            if ((elemPackage.equals(packageName)) ||
                                    (elemPackage.equals(className))) {
                                sb.append(": ");
                                sb.append(elem);
                                break search;
                            }
                        }
                    }
                    index++;
                }
                result = sb.toString();
            } else if ((obj instanceof RawString)) {
                // Passed through even in summarized form.
                result = ((RawString) obj).value;
            } else if (!summarize) {
                result = String.valueOf(obj);
            } else {
                // Any other object is hidden as "-" in summarized output.
                result = "-";
            }
        }
        return result;
    }

    /**
     * Runs on the caller's thread; only the logcat write happens here, and the persisted update is
     * deferred to the scheduler.
     */
    protected final void logInternal(int level, boolean summarize, boolean localOnly, String message, Object arg1, Object arg2, Object arg3) {
        if (!summarize) {
            if (isLoggable(level)) {
                logToLogcat(level, formatMessage(false, message, arg1, arg2, arg3));
            }
        }
        // Only WARN and above from sinks that are not local-only reach the persisted store.
        if ((!localOnly) && (level >= Log.WARN)) {
            // A null message is accepted on the logcat path but rejected here.
            Preconditions.checkNotNull(message);
            TaskScheduler scheduler = this.appContext.scheduler;
            if (scheduler == null) {
                logToLogcat(Log.ERROR, "Scheduler not set. Not logging error/warn");
            } else if (!scheduler.isInitialized()) {
                logToLogcat(Log.ERROR, "Scheduler not initialized. Not logging error/warn");
            } else {
                // Clamps the level into 0..8 so it indexes the 9-character table below.
                if (level < 0) {
                    level = 0;
                }
                if (level >= 9) {
                    level = 8;
                }
                String versionPrefix = String.valueOf("2");
                // Android priorities map to letters, e.g. Log.WARN (5) to 'W' and Log.ERROR (6) to
                // 'E'.
                char levelChar = "01VDIWEA?".charAt(level);
                char prefix = this.prefixChar;
                long session = this.sessionId;
                String formatted = String.valueOf(formatMessage(true, message, arg1, arg2, arg3));
                int size = String.valueOf(versionPrefix).length() + 23 + String.valueOf(formatted).length();
                // Entry layout is "2", level letter, prefix char, session id, ":", summarized
                // text; e.g. an error with session 123 and message "Failed" gives "2EC123:Failed".
                String truncatedMessage = new StringBuilder(size).append(versionPrefix).append(levelChar).append(prefix).append(session).append(":").append(formatted).toString();
                // Entries are capped at 1024 characters before storage.
                if (truncatedMessage.length() > 1024) {
                    truncatedMessage = truncatedMessage.substring(0, 1024);
                }
                final String entry = truncatedMessage;
                // The store update runs later on the scheduler, where checkOnWorkerThread passes;
                // entry is a final copy so the runnable can capture it.
                scheduler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ConfigManager configManager = AnalyticsLogger.this.appContext.getConfigManager();
                        final String loggedErrorKey;
                        if (!configManager.isInitialized()) {
                            loggedErrorKey = "Persisted config not initialized. Not logging error/warn";
                            AnalyticsLogger.this.logToLogcat(Log.ERROR, loggedErrorKey);
                        } else {
                            ConfigManager.ConfigStore store = configManager.errorStore;
                            String value = entry;
                            store.configManager.checkOnWorkerThread();
                            // A zero timestamp triggers a reset before the sample is updated.
                            if (store.getTimestamp() == 0L) {
                                store.reset();
                            }
                            if (value == null) {
                                value = "";
                            }
                            // count holds the number of entries seen in the current window, not
                            // the number stored.
                            long count = store.configManager.preferences.getLong(store.countKey, 0L);
                            // The first entry of a window is always kept and starts the count at
                            // 1.
                            if (count <= 0L) {
                                SharedPreferences.Editor editor = store.configManager.preferences.edit();
                                editor.putString(store.valueKey, value);
                                editor.putLong(store.countKey, 1L);
                                editor.apply();
                            } else {
                                // Keep the new entry with probability 1 / (count + 1)
                                boolean replace = (store.configManager.getRandom().nextLong() & Long.MAX_VALUE) < Long.MAX_VALUE / (count + 1L) * 1L;
                                SharedPreferences.Editor editor = store.configManager.preferences.edit();
                                if (replace) {
                                    editor.putString(store.valueKey, value);
                                }
                                // The count grows on every entry whether or not it replaced the
                                // stored value, so it reports total occurrences.
                                editor.putLong(store.countKey, count + 1L);
                                editor.apply();
                            }
                        }
                    }
                });
            }
        }
    }

    protected final void logToLogcat(int level, String message) {
        Log.println(level, this.logTag, message);
    }

    protected final boolean isLoggable(int level) {
        return Log.isLoggable(this.logTag, level);
    }

    @Override
    protected final void onInitialize() {
    }

    /**
     * Returns "count:entry" only when the window age lies between maxAge and twice maxAge; younger
     * windows give null and keep accumulating.
     */
    public final String takeErrorSample() {
        ConfigManager.ConfigStore store = super.getConfigManager().errorStore;
        store.configManager.checkOnWorkerThread();
        store.configManager.checkOnWorkerThread();
        long windowStart = store.getTimestamp();
        long delta;
        if (windowStart == 0L) {
            store.reset();
            delta = 0L;
        } else {
            // The absolute difference treats a clock that moved backwards the same as one that
            // moved forwards.
            delta = Math.abs(windowStart - store.configManager.getClock().currentTimeMillis());
        }
        Pair<String, Long> sampleResult;
        // With a zero timestamp the store is reset and delta is 0, which lands here whenever
        // maxAge is positive.
        if (delta < store.maxAge) {
            sampleResult = null;
        } else if (delta > store.maxAge * 2L) {
            store.reset();
            sampleResult = null;
        } else {
            // Value and count are read before reset so the sample survives the clearing.
            String lastValue = store.configManager.getPreferences().getString(store.valueKey, null);
            long count = store.configManager.getPreferences().getLong(store.countKey, 0L);
            store.reset();
            if ((lastValue != null) && (count > 0L)) {
                sampleResult = new Pair<>(lastValue, count);
            } else {
                sampleResult = ConfigManager.EMPTY;
            }
        }
        String result;
        if ((sampleResult == null) || (sampleResult == ConfigManager.EMPTY)) {
            result = null;
        } else {
            // e.g. count 3 and entry "2EC123:Failed" give "3:2EC123:Failed".
            String strCount = String.valueOf(String.valueOf(sampleResult.second));
            String strValue = sampleResult.first;
            int resultLength = String.valueOf(strCount).length() + 1 + String.valueOf(strValue).length();

            result = new StringBuilder(resultLength).append(strCount).append(":").append(strValue).toString();
        }
        return result;
    }
}
