package com.evterel.component.result;

/**
 * A server answer that carries its data.
 */
public class EmResult2<T> extends EmResult {
    /**
     * Null when the answer has no data key. HttpResultFunc2 returns it as it is.
     */
    public T data;

    public T getData() {
        return data;
    }
}
