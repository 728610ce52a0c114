/*
 * Runtime exception carrying a numeric result code and a message. The two-argument constructor
 * keeps the caller's message only for INNER_EXCEPTION and otherwise substitutes a fixed text
 * chosen by the code.
 */
package org.evrivel.zpsy.http;

public class ApiException extends RuntimeException {
    private int resultCode;
    private String msg;

    public final static int SUCCESS = 0;
    public final static int INNER_EXCEPTION = -1;
    public final static int UNAUTHORIZED = -2;
    public final static int LOGIN_ON_OTHER_DEVICE = -3;
    public final static int API_EXCEPTION = 100;
    public ApiException(int resultCode, String msg) {
        // Example: code -2 yields the please-log-in text and discards msg, while code 100
        // (API_EXCEPTION) has no case and falls to the unknown-error text.
        this(resultCode!=INNER_EXCEPTION? getApiExceptionMessage(resultCode):msg);
        this.resultCode = resultCode;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
        // msg is set only here, so both constructors fill it.
        this.msg = detailMessage;
    }
    /**
     * 转换错误数据
     */
    private static String getApiExceptionMessage(int code) {
        String message ;
        switch (code) {
            case UNAUTHORIZED:
                message = "请先登录";
                break;
            case LOGIN_ON_OTHER_DEVICE:
                message = "该账号在其他设备登录";
                break;
            default:
                message = "未知错误";
                break;
        }
        return message;
    }
}
