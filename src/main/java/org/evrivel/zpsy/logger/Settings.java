/*
 * Mutable options in fluent style: hideThreadInfo, setLogLevel and setMethodCount each change one
 * field and return the same object, so calls chain after init.
 */
package org.evrivel.zpsy.logger;

public final class Settings {
    private LogLevel logLevel;
    private int methodCount;
    private boolean showThreadInfo;

    // default log
    public Settings() {
        this.methodCount = 2;
        this.showThreadInfo = true;
        this.logLevel = LogLevel.FULL;
    }

    public LogLevel getLogLevel() {
        return this.logLevel;
    }

    public int getMethodCount() {
        return this.methodCount;
    }

    public Settings hideThreadInfo() {
        this.showThreadInfo = false;
        return this;
    }

    public boolean isShowThreadInfo() {
        return this.showThreadInfo;
    }

    public Settings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Stores any int as given, zero and negative included, with no range check.
     */
    public Settings setMethodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }
}
