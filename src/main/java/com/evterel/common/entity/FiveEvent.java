/*
 * Pairs a long with a string, both set by the constructor; the public non-final fields can still
 * be reassigned directly.
 */
package com.evterel.common.entity;

public class FiveEvent {
    public long intMsg;
    public String validTime;

    public FiveEvent(long intMsg,String validTime) {
        this.intMsg = intMsg;
        this.validTime = validTime;
    }

    public long getIntMsg() {
        return intMsg;
    }

    public String getvalidTime() {
        return validTime;
    }
}
