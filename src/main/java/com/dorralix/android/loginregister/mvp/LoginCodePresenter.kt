/*
 * Starts the two requests on behalf of a view. Each call takes an Observable from the presenter's
 * own LoginCodeModel and subscribes with a MySubscriber built on the stored context. The resulting
 * subscription is added to the view's RxManager. Only onNext is handled here, forwarding each
 * emission to the matching view callback.
 */
package com.dorralix.android.loginregister.mvp

import android.content.Context

import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.bean.SystemBean

class LoginCodePresenter : LoginCodeContract.Presenter {
    private var model: LoginCodeModel
    private val view: LoginCodeContract.View
    private val context: Context

    /**
     * The model is built from the same context here, so it exists before any request method can
     * run.
     */
    constructor(context: Context, view: LoginCodeContract.View) {
        this.context = context
        this.model = LoginCodeModel(context)
        this.view = view
    }

    override fun sendSms(code: String, phone: String, random: String, type: String, userType: String) {
        view.getManager().add(
            model.sendSms(code, phone, random, type, userType)
                .subscribe(
                    MySubscriber(
                        context, true, true,
                        object : NoErrSubscriberListener<Any?> {
                            // Runs on the main thread because of the model's observeOn, so the
                            // view can react directly.
                            override fun onNext(o: Any?) {
                                view.sendSmsOK()
                            }
                        }
                    )
                )
        );
    }

    override fun getSystemConfig(button: LoadingButton) {
        view.getManager().add(
            model.getSystemConfig()
                .subscribe(
                    MySubscriber(
                        context, button,
                        object : NoErrSubscriberListener<SystemBean?> {
                            override fun onNext(bean: SystemBean?) {
                                view.systemConfig(bean!!);
                            }
                        }
                    )
                )
        )
    }
}
