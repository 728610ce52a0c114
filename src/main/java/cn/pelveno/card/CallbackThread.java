/*
 * Delivers one result code to a ResultCallback on a separate thread once start() is called.
 */
package cn.pelveno.card;

/**
 * 发送回调消息线程
 *
 */
public final class CallbackThread extends Thread {

    /**
     * 回调接口
     */
    private ResultCallback callback;

    /**
     * 回调码
     */
    private int code;

    public CallbackThread(CardReader reader, ResultCallback callback, int code) {
        super();
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        // The callback runs on this new thread, not on the thread that started it.
        this.callback.onResult(this.code);
    }
}
