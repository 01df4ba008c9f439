/*
 * Shows a compliance notice whose wording depends on whether the driver has already filled in any
 * compliance details. On start it requests the current employee's driver info off the main thread.
 * The result arrives on the main thread, where showData picks one of two sets of texts and button
 * labels. The confirm button always opens CarComplianceActivity and closes this screen.
 */
package com.dorralix.android.loginregister.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.evterel.component.Config
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarComplianceHintActivity : RxBaseActivity() {

    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_car_compliance_hint
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The button's target is the same in both states; only its label changes in showData.
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            val intent = Intent(this,CarComplianceActivity::class.java)
            startActivity(intent)
            finish()
        }
        getDriverInfo()
    }

    private fun getDriverInfo() {
        val service = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        val driverId = EmUtil.getEmployId()

        // driverId!! throws if EmUtil returns no employee id. The response is mapped through
        // HttpResultFunc2, fetched on the IO scheduler and delivered on the main thread so
        // showData can touch views.
        val observable = service.getDriverInfo(driverId!!)
                .map(HttpResultFunc2<CarRequest>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The subscription is added to mRxManager so it is tracked with this activity's other
        // subscriptions.
        mRxManager.add(observable.subscribe(MySubscriber<CarRequest>(
                this,
                true,
                false,
                object : NoErrSubscriberListener<CarRequest> {
                    override fun onNext(request: CarRequest?) {
                        // A null result leaves the layout's own texts and label in place.
                        if (request != null) {
                            showData(request)
                        }
                    }
                }
        )))
    }

    fun showData(carRequest: CarRequest){
        // Any one of the seven fields being non-empty counts as partly filled. Only when all are
        // empty or null does the else branch run, since TextUtils.isEmpty is true for null.
        if ((!TextUtils.isEmpty(carRequest.householdRegistrationName))
                || (!TextUtils.isEmpty(carRequest.homeAddress))
                || (!TextUtils.isEmpty(carRequest.email))
                || (!TextUtils.isEmpty(carRequest.education))
                || (!TextUtils.isEmpty(carRequest.emergency))
                || (!TextUtils.isEmpty(carRequest.emergencyPhone))
                || (!TextUtils.isEmpty(carRequest.emergencyAddress))){
            // Partly filled: the status view is hidden, and the content text and button label
            // switch to the wording for completing the rest.
            findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvContent).text = "    您的准入信息已经审核通过。为提高车主、乘客的安全意识和法律意识。" +
                    "应本市交管部门要求，本平台所有正式营运车辆均需按照相关部门要求补充合规信息。您的合规信息尚不完善，暂时无法开展业务，" +
                    "请您尽快完善交通运营合规信息。"
            findViewById<Button>(R.id.button_sure).text = "继续完善信息"
        }else{
            // Nothing filled yet: the status view is shown along with the introductory text and
            // its own button label.
            findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContent).text = "    为提高车主、乘客的安全意识和法律意识。应本市交管部门要求，" +
                "本平台所有正式营运车辆均需按照相关部门要求补充合规信息。"
            findViewById<Button>(R.id.button_sure).text = "我已了解，马上补充"
        }
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }
}
