package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * Lets a successful answer through; a failed code goes to the subscriber's error path.
 */
public class HttpResultFunc<T> implements Func1<T, Boolean> {
    @Override
    public Boolean call(T t) {
        EmResult result = (EmResult) t;
        // This returns true or throws, so a failed answer reaches onError rather than being
        // filtered out silently.
        if (result.code != 1) {
            throw new ApiException(result.code, result.message);
        }
        return true;
    }
}
