/*
 * Static facade over a single LoggerPrinter: init and the three t overloads forward to it, filling
 * in the tag "ZPSY" or a method count of 2 when the caller leaves one out, and each returns
 * whatever the printer returns.
 */
package org.evrivel.zpsy.logger;

public final class LL {
    private static final int DEFAULT_METHOD_COUNT = 2;
    private static final String DEFAULT_TAG = "ZPSY";
    /**
     * Created once at class load; every init and t call goes to this same instance.
     */
    private static final Printer printer = new LoggerPrinter();

    private LL() {
    }

    // The logging methods below are intentionally no-ops.
    public static void d(String message, Object... args) {
    }

    public static void e(String message, Object... args) {
    }

    public static void e(Throwable throwable, String message, Object... args) {
    }

    public static void i(String message, Object... args) {
    }

    public static Settings init() {
        return printer.init(DEFAULT_TAG);
    }

    public static Settings init(String tag) {
        return printer.init(tag);
    }

    public static void json(String json) {
    }

    public static void obj(Object object) {
    }

    public static Printer t(int methodCount) {
        // Passes a null tag, leaving the choice of tag to the printer.
        return printer.t(null, methodCount);
    }

    public static Printer t(String tag) {
        return printer.t(tag, DEFAULT_METHOD_COUNT);
    }

    public static Printer t(String tag, int methodCount) {
        return printer.t(tag, methodCount);
    }

    public static void v(String message, Object... args) {
    }

    public static void w(String message, Object... args) {
    }

    public static void wtf(String message, Object... args) {
    }

    public static void xml(String xml) {
    }
}
