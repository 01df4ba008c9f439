/*
 * Billing stand-in for the Paymax SDK (com.swwx.paymax), which no registry here serves: it answers
 * cancelled (4004) unless a test's own call of answerPaid has it answer paid (2000).
 */
package com.swwx.paymax;

import android.app.Activity;

public class PaymaxSDK {
    private static volatile boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void payWithAliToken(String token, Activity activity, PaymaxCallback callback) {
        callback.onPayFinished(new PayResult(paid ? 2000 : 4004));
    }
}
