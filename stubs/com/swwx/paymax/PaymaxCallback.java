/*
 * Billing stand-in for the Paymax SDK (com.swwx.paymax), which no registry here serves.
 */
package com.swwx.paymax;

public interface PaymaxCallback {
    void onPayFinished(PayResult result);
}
