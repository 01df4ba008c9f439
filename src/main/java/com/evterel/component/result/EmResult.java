package com.evterel.component.result;

/**
 * A server answer: code 1 is success, any other code a failure with its message.
 */
public class EmResult {
    /**
     * Primitive, so a missing code reads as 0, which counts as a failure.
     */
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
