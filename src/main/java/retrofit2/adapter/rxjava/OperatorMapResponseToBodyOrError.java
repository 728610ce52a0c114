/*
 * An RxJava operator that turns a stream of Retrofit responses into their bodies, sending an
 * HttpException in place of an unsuccessful response; completion and errors pass straight through.
 */
package retrofit2.adapter.rxjava;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

final class OperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, Response<T>> {

    /**
     * The operator keeps no state, so one instance serves every type, and the unchecked cast in
     * instance() holds because T is only passed through.
     */
    private static final OperatorMapResponseToBodyOrError<Object> INSTANCE = new OperatorMapResponseToBodyOrError<Object>();

    @SuppressWarnings("unchecked")
    static <R> OperatorMapResponseToBodyOrError<R> instance() {
        return (OperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> subscriber) {
        // Passing subscriber to the constructor shares its subscription list, so an unsubscribe
        // downstream also reaches upstream.
        return new Subscriber<Response<T>>(subscriber) {

            @Override
            public void onNext(Response<T> response) {
                if (response.isSuccessful()) {
                    subscriber.onNext(response.body());
                } else {
                    subscriber.onError(new HttpException(response));
                }
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }
        };
    }
}
