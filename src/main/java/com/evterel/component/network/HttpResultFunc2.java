package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

/**
 * Unwraps the data of a successful answer; a failed code goes to the subscriber's error path.
 */
public class HttpResultFunc2<T> implements Func1<EmResult2<? extends T>, T> {
    @Override
    public T call(EmResult2<? extends T> result) {
        if (result.code != 1) {
            throw new ApiException(result.code, result.message);
        }
        // A successful answer without data yields null.
        return result.data;
    }
}
