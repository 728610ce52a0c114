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

final class a_2 {

    static CallAdapter<Completable> a(Scheduler scheduler) {
        return new a_3(scheduler);
    }

    static class a_3 implements CallAdapter {

        private final Scheduler a;

        a_3(Scheduler scheduler) {
            this.a = scheduler;
        }

        @Override
        public Completable adapt(Call call) {
            Completable observable = Completable.create(new b_2(call));

            return a != null ? observable.subscribeOn(a) : observable;
        }

        @Override
        public Type responseType() {
            return Void.class;
        }
    }


    private static final class b_2 implements Completable.CompletableOnSubscribe {

        private final Call a;

        b_2(Call call) {
            this.a = call;
        }

        @Override
        public void call(Completable.CompletableSubscriber subscriber) {
            final Call cloned = a.clone();

            // Attempt to cancel the call if it is still in-flight on unsubscription.
            Subscription subscription = Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    cloned.cancel();
                }
            });
            subscriber.onSubscribe(subscription);

            try {
                Response response = cloned.execute();
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }
        }
    }
}
