/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in and share service no registry here
 * serves: the share dialog holds a Tencent but never calls it.
 */
package com.tencent.tauth;

public class Tencent {
}
