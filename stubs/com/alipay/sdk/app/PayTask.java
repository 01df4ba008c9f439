/*
 * Billing stand-in for Alipay's PayTask, which no registry here serves: it answers as a buyer who
 * did not pay (resultStatus 6001) unless a test's own call of answerPaid has it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Answers at once with no payment screen and ignores showLoading, unlike Alipay's PayTask.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
