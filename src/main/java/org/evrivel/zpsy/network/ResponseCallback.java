package org.evrivel.zpsy.network;

import retrofit2.Call;
import retrofit2.Response;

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

    public void onFailure(Call<T> call, Throwable throwable) {
        String errorInfo = "";
        if (throwable != null) {
            errorInfo = throwable.getMessage();
        }
        onErrorInner(errorInfo);
    }

    public abstract void onResponse(T t);

    public void onResponse(Call<T> call, Response<T> response) {
        // A success with a null body goes to onError. isOffline runs before onResponse, and
        // onResponse is skipped after an offline redirect.
        if (response.isSuccessful()) {
            T data = response.body();
            if (data == null) {
                onErrorInner("ServerException: data parse error or response body is null");
                return;
            } else {
                if (!ResponseHandler.isOffline(data)) {
                    onResponse(data);
                }
                return;
            }
        }
        // The text from response.message() is passed along, then discarded by onErrorInner.
        onErrorInner(response.message());
    }
}
