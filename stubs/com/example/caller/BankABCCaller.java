/*
 * Billing stand-in for the Agricultural Bank of China's app caller, which no registry here serves:
 * the bank's app is not installed.
 */
package com.example.caller;

import android.content.Context;

public class BankABCCaller {
    public static boolean isBankABCAvaiable(Context context) {
        return false;
    }

    public static void startBankABC(Context context, String packageName, String activity, String method, String token) {
    }
}
