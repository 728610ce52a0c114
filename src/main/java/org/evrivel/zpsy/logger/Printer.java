/*
 * Contract behind LL: t returns a Printer bound to a tag and method count, init returns the
 * Settings for a tag, and the rest take messages.
 */
package org.evrivel.zpsy.logger;

public interface Printer {
    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void i(String message, Object... args);

    Settings init(String tag);

    void json(String json);

    Printer t(String tag, int methodCount);

    void v(String message, Object... args);

    void w(String message, Object... args);

    void wtf(String message, Object... args);

    void xml(String xml);
}
