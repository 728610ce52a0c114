package org.evrivel.zpsy.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Completable;
import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library's RxJavaCallAdapterFactory links to the tree's CompletableHelper and OperatorMapResponseToBodyOrError. */
@RunWith(RobolectricTestRunner.class)
public class RxCallAdapterTest {

    interface Routes {
        Observable<String> body();

        Completable done();
    }

    @Test
    public void factoryUsesTheTreesHelpers() throws Exception {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
        RxJavaCallAdapterFactory factory = RxJavaCallAdapterFactory.create();

        CallAdapter<?> bodies = factory.get(returnType("body"), new Annotation[0], retrofit);
        TestSubscriber<Object> ok = new TestSubscriber<>();
        ((Observable<?>) bodies.adapt(new FixedCall<>(Response.success("two")))).subscribe(ok);
        ok.assertValue("two");
        ok.assertCompleted();
        TestSubscriber<Object> refused = new TestSubscriber<>();
        ((Observable<?>) bodies.adapt(new FixedCall<>(Response.error(503, body())))).subscribe(refused);
        assertEquals(503, ((HttpException) refused.getOnErrorEvents().get(0)).code());

        CallAdapter<?> completions = factory.get(returnType("done"), new Annotation[0], retrofit);
        assertEquals("retrofit2.adapter.rxjava.CompletableHelper$CompletableCallAdapter", completions.getClass().getName());
        assertEquals(Void.class, completions.responseType());
        List<Throwable> errors = new ArrayList<>();
        ((Completable) completions.adapt(new FixedCall<>(Response.success("one")))).subscribe(errors::add, () -> errors.add(null));
        assertEquals(1, errors.size());
        assertEquals(null, errors.get(0));
        ((Completable) completions.adapt(new FixedCall<>(Response.error(404, body())))).subscribe(errors::add, () -> { });
        assertEquals(404, ((HttpException) errors.get(1)).code());

        for (String name : new String[]{"CompletableHelper", "OperatorMapResponseToBodyOrError"}) {
            String from = getClass().getClassLoader().getResource("retrofit2/adapter/rxjava/" + name + ".class").toString();
            assertTrue(from, from.endsWith("/target/classes/retrofit2/adapter/rxjava/" + name + ".class"));
        }
    }

    private static Type returnType(String route) throws NoSuchMethodException {
        return Routes.class.getDeclaredMethod(route).getGenericReturnType();
    }

    private static ResponseBody body() {
        return ResponseBody.create(MediaType.parse("text/plain"), "refused");
    }

    /** A call that answers with one fixed response. */
    private static final class FixedCall<T> implements Call<T> {
        private final Response<T> response;

        FixedCall(Response<T> response) {
            this.response = response;
        }

        @Override
        public Response<T> execute() throws IOException {
            return response;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            callback.onResponse(this, response);
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<T> clone() {
            return new FixedCall<>(response);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://127.0.0.1/").build();
        }
    }
}
