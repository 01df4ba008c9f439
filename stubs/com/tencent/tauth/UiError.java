/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: a share failure.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
