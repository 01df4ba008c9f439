/*
 * Turns the two contract requests into Observables. Each call builds the service API from
 * ApiManager for Config.HOST and maps the raw response through HttpResultFunc2. It then schedules
 * the request on the IO scheduler and delivers results on the Android main thread.
 */
package com.dorralix.android.loginregister.mvp

import android.content.Context

import com.evterel.component.Config
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.bean.SystemBean

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoginCodeModel(var context: Context) : LoginCodeContract.Model {
    /**
     * The five arguments are passed to the service unchanged and in the same order.
     */
    override fun sendSms(code: String, phone: String, random: String, type: String, userType: String): Observable<Any> {
        return ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
            .sendSms(code, phone, random, type, userType)
            .map(HttpResultFunc2())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSystemConfig(): Observable<SystemBean> {
        return ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
            .getSystemConfig()
            .map(HttpResultFunc2())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
