/*
 * Holds one system config value, captchaCode, which stays 0 until it is assigned.
 */
package com.dorralix.android.loginregister.bean

class SystemBean {
    var captchaCode: Int = 0//1代表需要展示

}
