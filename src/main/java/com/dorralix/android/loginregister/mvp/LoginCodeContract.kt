/*
 * Defines how a view, a presenter and a model cooperate to send an SMS and fetch a system config.
 * The model returns Observables, the presenter subscribes to them, and the view receives the
 * results and supplies the RxManager that holds the subscriptions.
 */
package com.dorralix.android.loginregister.mvp

import com.evterel.component.rxmvp.RxManager
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.bean.SystemBean

import rx.Observable

interface LoginCodeContract {
    interface View {
        fun sendSmsOK()

        fun systemConfig(bean: SystemBean)

        fun getManager(): RxManager
    }

    interface Presenter {
        fun sendSms(code: String, phone: String, random: String, type: String, userType: String)

        fun getSystemConfig(button: LoadingButton)
    }

    interface Model {
        fun sendSms(code: String, phone: String, random: String, type: String, userType: String): Observable<Any>

        fun getSystemConfig(): Observable<SystemBean>
    }
}
