/*
 * Turns a day offset from now into a timestamp and a label.
 */
package com.taltanix.custombus.entity;

public class TimeBean {
    public int day;

    public TimeBean(int day) {
        this.day = day;
    }

    public long getTimeStamp() {
        // Day 1 adds 86,400,000 ms to now.
        return (System.currentTimeMillis() + day * 24 * 60 * 60 * 1000);
    }

    public String getDesc() {
        if (day == 0) {
            return "今天";
        } else if (day == 1) {
            return "明天";
        } else {
            // Any other offset, even negative, gets this label.
            return "后天";
        }

    }
}
