/*
 * A reader error with an optional message; the no-argument form reports an empty string.
 */
package cn.pelveno.card;

/**
 * 读卡器异常类
 *
 */
public final class ReaderException extends BaseCardException {

    public ReaderException() {
        super();
    }

    public ReaderException(String message) {
        super();
        this.message = message;
    }
}
