package com.evterel.component.network;

/**
 * A server answer whose code is not success.
 */
public class ApiException extends RuntimeException {
    /**
     * The server's code. MySubscriber matches it against ErrCode to pick the text it shows.
     */
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
