/*
 * Declares the code login callbacks: send a code using an image code, check the SMS code, set a
 * password, and load the system config with a LoadingButton passed along.
 */
package com.dorralix.android.loginregister.bridge

import com.evterel.component.widget.LoadingButton

interface CodeLoginActFraBridge {
    fun sendCode(imgCode: String,randomNum: String)//发送验证码
    fun checkSmsCode(phone: String, smsCode: String)//检验验证码
    fun setPassword(password: String)//注册
    fun getSystemConfig(phone: String,button: LoadingButton)
}
