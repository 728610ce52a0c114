/*
 * Turns each log call into one android.util.Log entry: optional thread name, then a slice of the
 * call stack starting at the caller, then the message and any throwable's stack trace. The
 * overrides set by t() live in thread locals, and the next log call on that thread consumes them
 * whatever its priority. init swaps the shared tag and returns the Settings that decide thread
 * info, stack depth and whether anything prints. json pretty-prints the text before logging it;
 * xml logs the text as given.
 */
package org.evrivel.zpsy.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Printer over android.util.Log. t() sets the tag and method count for the next line printed on
 * the same thread; otherwise the tag from init and the counts of its Settings apply.
 */
public final class LoggerPrinter implements Printer {
    /**
     * Spaces per nesting level when json pretty-prints.
     */
    private static final int JSON_INDENT = 4;

    private String tag = "ZPSY";
    private final Settings settings = new Settings();
    /**
     * Per-thread, so a t() on one thread never changes the tag or depth of lines printed by
     * another.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public Settings init(String tag) {
        this.tag = tag;
        // Returned so the caller can go on to configure the same Settings that log reads.
        return settings;
    }

    @Override
    public void json(String json) {
        try {
            // A null argument throws here; the catch below turns that into an "Invalid Json: null"
            // error line.
            String text = json.trim();
            // A leading '[' selects array parsing; any other text is parsed as an object and fails
            // if it is not one.
            d(text.startsWith("[") ? new JSONArray(text).toString(JSON_INDENT) : new JSONObject(text).toString(JSON_INDENT));
        } catch (JSONException | NullPointerException e) {
            e("Invalid Json: " + json);
        }
    }

    @Override
    public Printer t(String tag, int methodCount) {
        // A null tag leaves the tag override unset, so only the method count changes and the tag
        // from init applies.
        if (tag != null) {
            localTag.set(tag);
        }
        localMethodCount.set(methodCount);
        return this;
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void xml(String xml) {
        d(xml);
    }

    /**
     * Synchronized so each entry is built and printed as one unit.
     */
    private synchronized void log(int priority, Throwable throwable, String message, Object... args) {
        String tag = localTag.get() != null ? localTag.get() : this.tag;
        Integer count = localMethodCount.get();
        // Cleared before the NONE check, so an override is used up even when nothing prints.
        localTag.remove();
        localMethodCount.remove();
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (settings.isShowThreadInfo()) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // Frames are taken here and start at the caller, so the stack slice shows who logged the
        // line, not the logger's own methods.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = getStackOffset(trace);
        int methodCount = count != null ? count : settings.getMethodCount();
        // Stops at the trace end, so a count larger than the remaining frames prints only those
        // that exist.
        for (int i = start; i < start + methodCount && i < trace.length; i++) {
            builder.append(trace[i]).append('\n');
        }
        // Formatting only runs when arguments are given, so a message containing '%' and no
        // arguments prints as written instead of throwing.
        builder.append(args.length == 0 ? message : String.format(message, args));
        if (throwable != null) {
            builder.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, builder.toString());
    }

    /**
     * Index of the first frame outside this logger, the caller of the log line.
     */
    private int getStackOffset(StackTraceElement[] trace) {
        // Scans from the outermost frame inward, so the first match is the outermost logger frame.
        // For example, with [getStackTrace, log, d, LL.d, Caller.run, ...], the match is LL.d at
        // index 3 and 4 is returned, the frame of Caller.run.
        for (int i = trace.length - 1; i >= 0; i--) {
            String name = trace[i].getClassName();
            if (name.equals(LoggerPrinter.class.getName()) || name.equals(LL.class.getName())) {
                return i + 1;
            }
        }
        // No logger frame found: the slice starts at the top of the trace.
        return 0;
    }
}
