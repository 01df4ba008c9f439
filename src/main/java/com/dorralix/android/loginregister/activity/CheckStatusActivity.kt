/*
 * Shows a driver's registration review status and lets the driver act on it. initViews fetches the
 * registration record by phone through getRegisterInfo, and each result replaces registerRequest
 * and calls showView. showView picks the image, texts and button action for status 2 (in review),
 * 3 (failed) or 4 (approved). While the review is pending, setCountTIme may start a one-second
 * Timer that fetches the record again whenever timeSeq is a multiple of 5, so showView repeats on
 * each fresh result. Statuses 3 and 4 and onDestroy cancel that timer.
 */
package com.dorralix.android.loginregister.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.evterel.common.result.VehicleResult
import com.evterel.common.widget.CommonDialog
import com.evterel.component.Config
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.SysUtil
import com.evterel.component.utils.TimeUtil
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.RegisterRequest

import kotlinx.android.synthetic.main.activity_check_status.*

import java.util.Timer
import java.util.TimerTask

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Fetched data goes into the mRxManager that RxBaseActivity provides. The base class calls
 * getLayoutId and initViews.
 */
class CheckStatusActivity : RxBaseActivity() {

    /**
     * Sets light status bar mode and a white status color as a side effect before returning the
     * layout.
     */
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_check_status
    }

    /**
     * showView is not called here, so the views keep their layout defaults until the first
     * response arrives.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        tv_title.text = SysUtil.getAppName(this)

        getRegisterInfo()
    }

    /**
     * Both the timer and its task are held so that cancelTimer can stop them. They are non-null
     * only while status-2 polling runs.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    var registerStatus: Int? = null

    /**
     * Counts seconds since created. The timer thread adds one to it on each tick, and its
     * multiples of 5 trigger a refresh.
     */
    var timeSeq: Long = 0L//计时秒
    /**
     * Starts empty and is replaced whole by each fetch. showView dereferences created with !!, so
     * it must run only after a fetch.
     */
    var registerRequest: RegisterRequest = RegisterRequest()

    /**
     * Rebuilds the screen from registerRequest and is re-run on each poll, so click listeners are
     * replaced every time. Statuses other than 2, 3 and 4 leave the status views as they are but
     * still fill in the name, type and apply time.
     */
    fun showView() {
        when (registerRequest.status) {
            2 -> {//正在审核
                iv_status.setImageResource(R.mipmap.check_process)
                tv_status.text = "资料审核中"

                tv_status_hint.visibility = View.GONE

                tv_notice.visibility = View.VISIBLE

                button_sure.text = "提醒审核"

                // Example: updated differs from created and was 30h ago, with created 50h ago.
                // setCountTIme enables the button (30h > 24h), and the check below keeps it
                // enabled unless reminderNum is 2.
                setCountTIme()

                // This runs after setCountTIme and keeps its wait. Past 48 hours from creation the
                // reminder is allowed only while reminderNum is not 2.
                if ((System.currentTimeMillis() / 1000 - registerRequest.created!!) > 48 * 3600) {//超过2天可以点击
                    button_sure.isEnabled = button_sure.isEnabled && EmUtil.getEmployInfo().reminderNum != 2//等于2的时候才false
                } else {//两天内点不了
                    button_sure.isEnabled = false
                }

                button_sure.setOnClickListener {

                    // A successful push disables the button until a later refresh sets its state
                    // again.
                    pushMessage()
                }
            }
            3 -> {//审核失败
                iv_status.setImageResource(R.mipmap.check_false)
                tv_status.text = "资料审核失败"

                tv_status_hint.visibility = View.VISIBLE

                tv_notice.visibility = View.GONE

                // A null or empty remark shows the fallback reason text instead.
                if (!TextUtils.isEmpty(registerRequest.remark)) {
                    tv_status_hint.text = "原因：${registerRequest.remark}"
                } else {
                    tv_status_hint.text = "原因：无"
                }

                button_sure.isEnabled = true

                button_sure.text = "重新申请"

                button_sure.setOnClickListener {
                    // Hands the current status and the whole record to BecomeDriverActivity, then
                    // closes this screen.
                    val intent = Intent(this, BecomeDriverActivity::class.java)
                    intent.putExtra("status", registerRequest.status!!)
                    intent.putExtra("request", registerRequest)
                    startActivity(intent)
                    finish()
                }

                // Polling stops, so the screen stays on the failed state until the user reapplies.
                cancelTimer()
            }
            4 -> {//审核通过
                // Stops polling first so a pending tick cannot refresh this approved view again.
                cancelTimer()

                iv_status.setImageResource(R.mipmap.check_succeed)
                tv_status.text = "资料审核通过"

                tv_status_hint.visibility = View.VISIBLE

                tv_notice.visibility = View.GONE

                // updated is in seconds and is scaled to milliseconds for formatting.
                tv_status_hint.text = "处理时间：" + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", registerRequest.updated!! * 1000)

                button_sure.isEnabled = true

                button_sure.text = "开始接单"

                button_sure.setOnClickListener {
                    when {
                        // These three service types need a vehicle check through getVehicleInfo
                        // before leaving. Every other type is routed directly below.
                        registerRequest.serviceType == "special"
                                || registerRequest.serviceType == "carpool"
                                || registerRequest.serviceType == "cityline" -> {

                            getVehicleInfo()
                        }
                        else -> {
                            // Only supervise == 1 together with isComplete == 0 leads to the
                            // compliance hint. Every other combination goes to the WorkActivity
                            // route. Each path finishes this screen.
                            if (EmUtil.getEmployInfo().supervise == 1) {
                                if (EmUtil.getEmployInfo().isComplete == 0) {
                                    startActivity(Intent(this, CarComplianceHintActivity::class.java))
                                    finish()
                                } else {
                                    ARouter.getInstance().build("/common/WorkActivity").navigation()
                                    finish()
                                }
                            } else {
                                ARouter.getInstance().build("/common/WorkActivity").navigation()
                                finish()
                            }
                        }
                    }
                }
            }
        }

        tv_name.text = registerRequest.realName

        // Any other carType leaves tv_type unchanged.
        if (registerRequest.carType == 1) {
            tv_type.text = "平台提供车辆"
        } else if (registerRequest.carType == 2) {
            tv_type.text = "带车入驻"
        }

        // created is in seconds and is scaled to milliseconds.
        tv_apply_time.text = TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", registerRequest.created!! * 1000)

    }

    override fun isEnableSwipe(): Boolean {
        return false
    }

    private fun setTimeText() {
    }

    /**
     * The null checks let repeated calls pass harmlessly. Clearing both references lets
     * setCountTIme create a fresh pair.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null
    }

    private fun setCountTIme() {


        // When updated differs from created, the wait is 24 hours counted from updated. Otherwise
        // it is 48 hours counted from created. Example: created == updated, 10h ago: 36000 <
        // 172800, so the button is disabled and polling starts. Past the wait, the method returns
        // before reaching the timer code.
        if (registerRequest.created != registerRequest.updated) {
            if (System.currentTimeMillis() / 1000 - registerRequest.updated!! > setTimeLength(24)){
                button_sure.isEnabled = true

                return
            } else {
                button_sure.isEnabled = false
            }
            
            // In both branches the counter is measured from created, not from updated.
            timeSeq = (System.currentTimeMillis() / 1000) - registerRequest.created!!
            
        } else {
            if (System.currentTimeMillis() / 1000 - registerRequest.created!! > setTimeLength(48)) {
                button_sure.isEnabled = true

                return
            } else {
                button_sure.isEnabled = false
            }

            timeSeq = (System.currentTimeMillis() / 1000) - registerRequest.created!!
        }

        // Drops any earlier timer so only one polls at a time.
        cancelTimer()

        timer = Timer()

        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread. Example: timeSeq 12 ticks to 13, 14 and 15, and
                // the request fires at 15.
                timeSeq++

                // 每5秒刷新一次审核状态
                if (timeSeq.toInt()%5 == 0) {
                    getRegisterInfo()
                }

            }
        }
        // Delay 0 makes the first tick immediate, and then it repeats every 1000 ms.
        timer!!.schedule(timerTask, 0, 1000)
    }

    /**
     * Converts hours to seconds: 24 gives 86400 and 48 gives 172800.
     */
    private fun setTimeLength(time: Int): Int {
        return time * 3600
    }

    /**
     * Cancels the timer so its ticks stop calling getRegisterInfo after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    private fun getRegisterInfo() {
        val registerService = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)

        // The record is looked up by the employee's phone and the app key. The call runs on the io
        // scheduler and delivers on the main thread, so onNext can touch views.
        val observable = registerService.getByDriverPhone(EmUtil.getEmployInfo().phone, EmUtil.getAppKey())
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        mRxManager.add(observable.subscribe(MySubscriber(this, false, false, object : NoErrSubscriberListener<Any?> {
            override fun onNext(t: Any?) {
                // The result is cast to RegisterRequest with !!, so a null result throws here.
                this@CheckStatusActivity.registerRequest = t!! as RegisterRequest

                // The server reports approval while the locally stored employee info does not. The
                // non-cancelable dialog's only button finishes the activity. showView below still
                // draws the approved state behind it.
                if (registerRequest.status == 4 && EmUtil.getEmployInfo().registerStatus != 4) {
                    val dialog = AlertDialog.Builder(this@CheckStatusActivity)
                            .setMessage("申请审核已经通过，请重新登录")
                            .setPositiveButton("去登录") { _, _ ->
                                finish()
                            }
                            .create()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }

                showView()
            }
        })))
    }

    fun pushMessage() {//发布消息
        val request = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        // Sends the push for the current employee's id.
        val employId: Long = EmUtil.getEmployId()

        val observable = request.pushMessage(employId)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        mRxManager.add(observable.subscribe(MySubscriber(this, true, false, object: NoErrSubscriberListener<Any> {
            override fun onNext(t: Any?) {

                // Once approved the button stays enabled, so a push made from the vehicle dialog
                // does not disable "开始接单".
                if (registerRequest.status != 4) {
                    button_sure.isEnabled = false
                }
            }
        })))

    }

    private fun getVehicleInfo() {
        var observable: Observable<VehicleResult>

        // Emits only the results that HttpResultFunc accepts as a filter predicate. Any other
        // result never reaches onNext.
        observable = ApiManager.getInstance()
                        .createApi(Config.HOST, LoginRegisterService::class.java)
                        .getVehicleInfo(EmUtil.getEmployId())
                        .filter(HttpResultFunc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

        mRxManager.add(observable.subscribe(MySubscriber(this, false, false, object : NoErrSubscriberListener<VehicleResult> {
            override fun onNext(t: VehicleResult) {
                // A non-empty vehicle list uses the same routing as the other service types. A
                // null or empty list opens the dialog instead.
                if (t.data != null && t.data.size > 0) {
                    if (EmUtil.getEmployInfo().supervise == 1) {
                        if (EmUtil.getEmployInfo().isComplete == 0) {
                            startActivity(Intent(this@CheckStatusActivity, CarComplianceHintActivity::class.java))
                            finish()
                        } else {
                            ARouter.getInstance().build("/common/WorkActivity").navigation()
                            finish()
                        }
                    } else {
                        ARouter.getInstance().build("/common/WorkActivity").navigation()
                        finish()
                    }
                } else {
                    // The negative button only dismisses the dialog. The positive button calls
                    // pushMessage and leaves the dialog open.
                    object : CommonDialog(this@CheckStatusActivity, R.layout.dialog_register_status_pass) {
                        override fun initData(view: View) {
                            val posBtn = view.findViewById<TextView>(R.id.dialog_del_pos)
                            val negBtn = view.findViewById<TextView>(R.id.dialog_del_nega)

                            negBtn.setOnClickListener {
                                dismiss()
                            }

                            posBtn.setOnClickListener {
                                pushMessage()
                            }
                        }
                    }.show()
                }
            }
        })))
    }
}
