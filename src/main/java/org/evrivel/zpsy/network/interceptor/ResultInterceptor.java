/*
 * Watches each response and, when its status is not 200, logs a generic network-error message and
 * shows it as a short toast. The response itself is returned unchanged, so callers still see the
 * real status and body; the notice is purely a side effect.
 */
package org.evrivel.zpsy.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ResultInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        createObservable(response);
        return response;
    }

    private void createObservable(Response response) {
        // Any code other than exactly 200 triggers the notice, including other 2xx codes and 304.
        if (response.code() != 200) {
            Observable.just("网络错误, 请重试")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return s;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            LL.e(">>" + s);
                            ToastUtils.showShort(MyApp.getApp(), s);
                        }
                    });
        }
    }
}
