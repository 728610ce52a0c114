/*
 * Single-method callback that receives one value of type T.
 */
package org.evrivel.zpsy.subscribers;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
