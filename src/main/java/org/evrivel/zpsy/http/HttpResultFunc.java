/*
 * Unwraps a BaseEntity response for an RxJava map step. It returns the data when the parsed error
 * code is 0 and throws for every other code.
 */
package org.evrivel.zpsy.http;

import org.evrivel.zpsy.entity.BaseEntity;

import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<BaseEntity<T>, T> {

    @Override
    public T call(BaseEntity<T> httpResult) {
        // parseInt throws NumberFormatException for a null or non-numeric code.
        int errorCode = Integer.parseInt(httpResult.getErrorCode());
        switch (errorCode){
            case ApiException.SUCCESS:
                return httpResult.getData();
            case ApiException.LOGIN_ON_OTHER_DEVICE:
            case ApiException.UNAUTHORIZED:
                // Passing INNER_EXCEPTION makes ApiException keep the server's message instead of
                // the fixed text.
                throw new NotLoginException(ApiException.INNER_EXCEPTION,httpResult.getErrorMessage());
            default:
                throw new ApiException(ApiException.INNER_EXCEPTION,httpResult.getErrorMessage());
        }
    }
}
