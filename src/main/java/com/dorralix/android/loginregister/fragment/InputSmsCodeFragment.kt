/*
 * Runs the SMS code entry screen. When the view is created, it shows the target phone number and
 * opens the soft keyboard on the code widget after 100 ms. Each code the widget reports is sent
 * with phone to the bridge for checking. A tap on the resend label sends imgCode and randomNum
 * through the bridge. phone, imgCode, randomNum and bridge are read in finishCreateView, so they
 * must be set before the view is created. The countdown timer is shared by countDown and
 * onDestroyView.
 */
package com.dorralix.android.loginregister.fragment

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.widget.CodeInput
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bridge.CodeLoginActFraBridge

/**
 * 输入短信验证码的界面
 */
class InputSmsCodeFragment : RxBaseFragment() {

    /**
     * Only the code listener assigns this, so reading it before any code is entered throws.
     */
    lateinit var smscode: String
    lateinit var phone: String

    /** The image code and its key that the first send used; a resend sends them again. */
    lateinit var imgCode: String
    lateinit var randomNum: String

    private var timer: CountDownTimer? = null

    lateinit var bridge: CodeLoginActFraBridge

    override fun getLayoutResId(): Int {
        return R.layout.fragment_input_sms_code
    }

    override fun finishCreateView(state: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_phone_hint).text = "验证码已发送至 $phone"
        // The focus and keyboard request is posted 100 ms later rather than run inline in
        // finishCreateView.
        view!!.findViewById<CodeInput>(R.id.input_sms_code).postDelayed({
            val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputManager != null) {
                view!!.findViewById<CodeInput>(R.id.input_sms_code).requestFocus()
                inputManager.showSoftInput(view!!.findViewById<CodeInput>(R.id.input_sms_code), 0)
            }
        }, 100)
        // Each code the widget reports overwrites smscode and starts a new check.
        view!!.findViewById<CodeInput>(R.id.input_sms_code).onCodeListener = { code: String ->
            this.smscode = code
            bridge.checkSmsCode(phone, smscode)
        }
        // The label only ignores taps while a tick has set it unclickable, and it becomes tappable
        // again in onFinish.
        view!!.findViewById<TextView>(R.id.tv_get_sms_code).setOnClickListener { bridge.sendCode(imgCode, randomNum) }
        view!!.findViewById<TextView>(R.id.tv_get_sms_code).postDelayed({
            countDown()
        }, 100)
    }

    /**
     * 开始重获验证码的倒计时
     */
    fun countDown() {
        view!!.findViewById<CodeInput>(R.id.input_sms_code).requestFocus()
        // Every call replaces the running 60 s timer; each tick shows whole seconds left, e.g.
        // 59999 ms gives 59.
        timer?.cancel()
        timer = object :
            CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val second = millisUntilFinished / 1000
                // Each tick checks that the view still exists before touching it.
                if (view?.findViewById<TextView>(R.id.tv_get_sms_code) != null) {
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).isClickable = false
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).setTextColor(resources.getColor(R.color.color_999999))
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).text =
                        Html.fromHtml("<font color=\"#007AFF\">" + second + "秒" + "</font>" + "后重获验证码")
                }
            }

            override fun onFinish() {
                // This restores the tappable label, its default text and its blue colour, undoing
                // what each tick set.
                if (view?.findViewById<TextView>(R.id.tv_get_sms_code) != null) {
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).isClickable = true
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).text = getString(R.string.login_register_get_sms_code)
                    view!!.findViewById<TextView>(R.id.tv_get_sms_code).setTextColor(resources.getColor(R.color.base_color_blue))
                }
            }
        }.start()
    }

    override fun onDestroyView() {
        // Cancelling here stops further ticks once the view is gone. A callback already queued is
        // covered by the null checks in onTick and onFinish.
        timer?.cancel()
        super.onDestroyView()
    }
}
