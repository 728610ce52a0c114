/*
 * Base for card errors whose text lives in a protected field; getMessage returns an empty string
 * instead of null.
 */
package cn.pelveno.card;

/**
 * 
 * 用于控制类异常基类
 *
 */
public abstract class BaseCardException extends Exception {

    protected String message;

    /**
     * 获取异常信息
     */
    @Override
    public String getMessage() {
        if (this.message == null) {
            this.message = "";
        }

        return this.message;
    }
}
