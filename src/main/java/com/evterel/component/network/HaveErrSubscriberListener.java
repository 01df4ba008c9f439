package com.evterel.component.network;

/**
 * A listener that also hears the code of a failed request.
 */
public interface HaveErrSubscriberListener<T> extends NoErrSubscriberListener<T> {
    /**
     * Receives the server's code, or -1 when the failure carried none.
     */
    void onError(int code);
}
