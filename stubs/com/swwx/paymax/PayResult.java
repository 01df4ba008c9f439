/*
 * Billing stand-in for the Paymax SDK (com.swwx.paymax), which no registry here serves.
 */
package com.swwx.paymax;

public class PayResult {
    private final int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
