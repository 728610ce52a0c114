package org.evrivel.zpsy.network;

import c.b_2;
import c.k;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;

/**
 * onError always gets the network-not-connected string, whatever the cause.
 */
public abstract class ResponseCallback<T> {
    private String getDefaultErrorMessage() {
        return MyApp.getApp().getString(R.string.network_not_connected_tips);
    }

    // The detailed error info is ignored; the user always sees the default message.
    private void onErrorInner(String errorInfo) {
        String msg = getDefaultErrorMessage();
        onError(msg);
    }

    public abstract void onError(String str);

    public void onFailure(b_2<T> call, Throwable throwable) {
        String errorInfo = "";
        if (throwable != null) {
            errorInfo = throwable.getMessage();
        }
        onErrorInner(errorInfo);
    }

    public abstract void onResponse(T t);

    public void onResponse(b_2<T> call, k<T> response) {
        // A success with a null body goes to onError. isOffline runs before onResponse and its
        // result is ignored, so onResponse still runs after an offline redirect.
        if (response.c()) {
            T data = response.d();
            if (data == null) {
                onErrorInner("ServerException: data parse error or response body is null");
                return;
            } else {
                ResponseHandler.isOffline(data);
                onResponse(data);
                return;
            }
        }
        // The text from response.b() is passed along, then discarded by onErrorInner.
        onErrorInner(response.b());
    }
}
