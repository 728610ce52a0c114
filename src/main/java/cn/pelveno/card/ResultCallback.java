package cn.pelveno.card;

/**
 * 异步回调接口
 *
 */
public interface ResultCallback {

    /**
     * 异步回调方法
     *
     * @param code 返回码
     */
    void onResult(int code);
}
