/*
 * Receives a successful request's result; MySubscriber handles failures without it.
 */
package com.evterel.component.network;

public interface NoErrSubscriberListener<T> {
    void onNext(T t);
}
