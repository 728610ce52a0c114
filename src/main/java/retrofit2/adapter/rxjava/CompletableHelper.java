/*
 * Adapts a Retrofit call into an RxJava Completable that runs a new clone of the call on each
 * subscription and reports only completion or error, never the body. The adapter can move the
 * subscription onto a given scheduler; otherwise the request runs synchronously on the subscribing
 * thread.
 */
package retrofit2.adapter.rxjava;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

import rx.Completable;
import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

final class CompletableHelper {

    static CallAdapter<Completable> createCallAdapter(Scheduler scheduler) {
        return new CompletableCallAdapter(scheduler);
    }

    static class CompletableCallAdapter implements CallAdapter {

        private final Scheduler scheduler;

        CompletableCallAdapter(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public Completable adapt(Call call) {
            Completable observable = Completable.create(new CompletableCallOnSubscribe(call));

            // With no scheduler, execute() blocks whichever thread subscribes.
            return scheduler != null ? observable.subscribeOn(scheduler) : observable;
        }

        @Override
        public Type responseType() {
            // Void as the response type: this adapter never reads a body.
            return Void.class;
        }
    }


    private static final class CompletableCallOnSubscribe implements Completable.CompletableOnSubscribe {

        private final Call originalCall;

        CompletableCallOnSubscribe(Call call) {
            this.originalCall = call;
        }

        @Override
        public void call(Completable.CompletableSubscriber subscriber) {
            // Cloning lets one Completable be subscribed many times, since a single Call can
            // execute only once.
            final Call cloned = originalCall.clone();

            // Attempt to cancel the call if it is still in-flight on unsubscription.
            Subscription subscription = Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    cloned.cancel();
                }
            });
            // Handing over the subscription before executing lets an unsubscribe during execute()
            // cancel the clone.
            subscriber.onSubscribe(subscription);

            try {
                Response response = cloned.execute();
                // After an unsubscribe nothing is emitted, even when the request finished.
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        // A non-2xx response becomes an HttpException holding that response.
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable t) {
                // Fatal errors such as VirtualMachineError are rethrown instead of delivered.
                Exceptions.throwIfFatal(t);
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }
        }
    }
}
