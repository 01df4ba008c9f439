/*
 * Runs a step-by-step login by SMS code inside one activity by swapping fragments in fm_container:
 * phone entry, then image code, then SMS code, and a password step when the server asks for one.
 * Fragments report back only through the CodeLoginActFraBridge built in initBridge. That bridge
 * stores the phone, image code, random number and SMS code in fields, then calls the presenter or
 * the login chain. The view callbacks systemConfig and sendSmsOK move the screen forward and raise
 * the index step counter, which finish() reads to decide whether to step back. A successful login
 * saves the token and employ record, then routes on registerStatus and isPassWord to another
 * screen, to the password step, or to the settings fetch that opens the work screen.
 */
package com.dorralix.android.loginregister.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.launcher.ARouter
import com.evterel.common.CommApiService
import com.evterel.common.result.LoginResult
import com.evterel.common.result.SettingResult
import com.evterel.component.Config
import com.evterel.component.app.XApp
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.entity.ZCSetting
import com.evterel.component.network.ApiManager
import com.evterel.component.network.ErrCode
import com.evterel.component.network.HaveErrSubscriberListener
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.rxmvp.RxManager
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.MacUtils
import com.evterel.component.utils.MobileInfoUtil
import com.evterel.component.utils.RsaUtils
import com.evterel.component.utils.SysUtil
import com.evterel.component.utils.ToastUtil
import com.evterel.component.utils.UIStatusBarHelper
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.SystemBean
import com.dorralix.android.loginregister.bridge.CodeLoginActFraBridge
import com.dorralix.android.loginregister.fragment.InputImgCodeFragment
import com.dorralix.android.loginregister.fragment.InputPhoneFragment
import com.dorralix.android.loginregister.fragment.InputSmsCodeFragment
import com.dorralix.android.loginregister.fragment.SetLoginPasswordFragment
import com.dorralix.android.loginregister.mvp.LoginCodeContract
import com.dorralix.android.loginregister.mvp.LoginCodePresenter

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class LoginWithCodeActivity : RxBaseActivity(), LoginCodeContract.View {
    /**
     * Single callback object given to every fragment. initBridge must build it before any fragment
     * is created, since reading a lateinit before assignment throws.
     */
    private lateinit var bridge: CodeLoginActFraBridge

    lateinit var presenter: LoginCodePresenter

    /**
     * Kept so finish() can put this same phone-entry fragment back when stepping back.
     */
    lateinit var inputPhoneFragment: InputPhoneFragment
    lateinit var inputImgCodeFragment: InputImgCodeFragment
    /**
     * Kept so a resend from the SMS step can restart its countdown instead of creating a new
     * fragment.
     */
    lateinit var inputSmsCodeFragment: InputSmsCodeFragment
    lateinit var setLoginPasswordFragment: SetLoginPasswordFragment

    /**
     * The bridge sets these as the user moves on: phone in getSystemConfig, imgCode and randomNum
     * in sendCode, and smsCode in checkSmsCode. Later steps read them, so each must be assigned
     * before its first reader runs; for example, sendSmsOK reads phone, imgCode and randomNum.
     */
    lateinit var phone: String
    lateinit var imgCode: String
    lateinit var smsCode: String

    lateinit var randomNum: String

    /**
     * Current step: 0 phone, 1 image code, 2 SMS code, 3 password. Each forward step adds one, and
     * finish() resets it to 0. For example, phone then image code then sendSmsOK gives 2, and
     * pressing back returns to phone entry with index 0.
     */
    var index = 0

    /**
     * Sets the light status bar and white status color as a side effect before returning the
     * layout.
     */
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_login_with_code
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Must run first, because the phone fragment below is handed bridge.
        initBridge()

        // Created before any fragment, since the bridge callbacks call into it.
        presenter = LoginCodePresenter(this, this)

        // The top-right link stays hidden on every step except the password step, where it is
        // shown and back is hidden.
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

        inputPhoneFragment = InputPhoneFragment()
        inputPhoneFragment.bridge = bridge
        supportFragmentManager.beginTransaction().replace(R.id.fm_container, inputPhoneFragment).apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            commit()
        }

        // Back goes through the overridden finish(), so from steps 1 and 2 it returns to phone
        // entry instead of closing.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@LoginWithCodeActivity, BecomeDriverHintActivity::class.java)
                startActivity(intent)
                // Close directly, skipping the fragment step-back of finish()
                super@LoginWithCodeActivity.finish()
            }
        })
    }

    private fun initBridge() {
        bridge = object : CodeLoginActFraBridge {
            // Last input of the SMS path: the code is stored first because the login chain reads
            // it from the field, not from this parameter.
            override fun checkSmsCode(phone: String, smsCode: String) {
                this@LoginWithCodeActivity.smsCode = smsCode
                login()
            }

            override fun setPassword(password: String) {
                // Registration status 4 resets the password through retrieve, which needs phone,
                // smsCode and randomNum from earlier steps. Any other status sets the password for
                // the current employ id.
                val employ = EmUtil.getEmployInfo()
                if (employ.registerStatus != null && employ.registerStatus == 4) {
                    retrieve(password)
                } else { //设置密码
                    changePassword(password)
                }
            }

            override fun getSystemConfig(phone: String, button: LoadingButton) {
                // Stored before the presenter call because systemConfig, sendCode and the login
                // chain all read it.
                this@LoginWithCodeActivity.phone = phone
                presenter.getSystemConfig(button)
            }

            override fun sendCode(imgcode: String, randomNum: String) {
                imgCode = imgcode
                this@LoginWithCodeActivity.randomNum = randomNum
                // Uses the phone stored by getSystemConfig, so that call must have happened first.
                presenter.sendSms(imgCode, phone, randomNum, "PASSENGER_LOGIN_CODE", "2")
            }
        }
    }

    /**
     * While on step 1 or 2, this steps back to phone entry instead of closing. On step 0 or 3 it
     * really closes. Paths that must leave at once call super.finish() directly.
     */
    override fun finish() {
        if (index != 0 && index != 3) {
            supportFragmentManager.beginTransaction().replace(R.id.fm_container, inputPhoneFragment).apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }

            index = 0
        } else {
            super.finish()
        }
    }

    /**
     * Gives callers of the view contract the same RxManager this activity adds its own
     * subscriptions to.
     */
    override fun getManager(): RxManager {
        return mRxManager
    }

    /**
     * Moves from phone entry to the image-code step, creating a fresh fragment on each call.
     */
    override fun systemConfig(bean: SystemBean) {
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

        inputImgCodeFragment = InputImgCodeFragment()
        inputImgCodeFragment.bridge = bridge
        supportFragmentManager.beginTransaction().replace(R.id.fm_container, inputImgCodeFragment).apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            commit()
        }
        index++
    }

    override fun sendSmsOK() {
        // A code sent again from the SMS step only restarts its countdown.
        if (index == 2) {
            inputSmsCodeFragment.countDown()
            return
        }
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

        // Copies phone, imgCode and randomNum into a new fragment. On the normal path index then
        // goes from 1 to 2.
        inputSmsCodeFragment = InputSmsCodeFragment()
        inputSmsCodeFragment.bridge = bridge
        inputSmsCodeFragment.phone = phone
        inputSmsCodeFragment.imgCode = imgCode
        inputSmsCodeFragment.randomNum = randomNum
        supportFragmentManager.beginTransaction().replace(R.id.fm_container, inputSmsCodeFragment).apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            commit()
        }
        index++
    }

    private fun login() {
        // getLoginObservable reads latitude and longitude from the last location, so the login
        // stops here with a toast when there is none.
        if (null == EmUtil.getLastLoc()) {
            ToastUtil.showMessage(this, "获取当前位置失败,请重试")
            return
        }

        val api = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        // Asks the server whether this phone is already logged in. False goes straight to the SMS
        // login. True shows the confirm dialog and ends this chain with an error, so the login
        // continues only if the user confirms.
        val observable = api.getIsLogin(2, phone).map(HttpResultFunc2<Boolean?>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(object : Func1<Boolean?, Observable<LoginResult>> {
                    override fun call(isLogin: Boolean?): Observable<LoginResult> {
                        if (!isLogin!!) {
                            return getLoginObservable(phone, null, "smsCode")
                        } else {
                            showDialog()
                            return Observable.error(RuntimeException())
                        }
                    }
                })
        subscribeObservable(observable)
    }

    private fun showDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. Confirm subscribes the
        // login chain directly, skipping the logged-in check; cancel only dismisses and leaves the
        // SMS step in place.
        AlertDialog.Builder(this).setTitle("系统提示")
                .setMessage("当前账号已经登录,是否继续登录?")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss()
                        }
                        subscribeObservable(getLoginObservable(phone, null, "smsCode"))
                    }
                }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss()
                        }
                    }
                }).setCancelable(false).show()
    }

    /**
     * Builds the SMS login request. A null psw is sent as an empty string. smsCode, imgCode and
     * randomNum come from the fields, not from parameters, so they must already be set. The
     * carrier label stays 其他 for an operator code not listed or a null one.
     */
    private fun getLoginObservable(phone: String, psw: String?, loginMethod: String): Observable<LoginResult> {
        //获取运营商名称
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        var carrierInfo = "其他"
        val mobileOperator = telephonyManager.simOperator
        if (mobileOperator != null) {
            if (mobileOperator == "46000" || mobileOperator == "46002") {
                //中国移动
                carrierInfo = "中国移动"
            } else if (mobileOperator == "46001") {
                //中国联通
                carrierInfo = "中国联通"
            } else if (mobileOperator == "46003") {
                //中国电信
                carrierInfo = "中国电信"
            }
        }

        //把token清空
        XApp.getEditor().putString("sp_token", "").apply()

        // A new 16-character random key is made on each login attempt, saved under aes_password
        // and sent with this request. The stored key is therefore the one sent most recently.
        val aesKey = RsaUtils.getRandomString(16)
        XApp.getEditor().putString("aes_password", aesKey).apply()

        var mac = ""
        var imei = ""
        var imsi = ""
        var version = ""

        // All device lookups share one try block. If one throws, it and every lookup after it stay
        // empty, while earlier ones keep their values; for example, a failing IMEI lookup leaves
        // imei, imsi and version empty but keeps mac.
        try {
            mac = MacUtils.getMobileMAC(this)
            imei = MobileInfoUtil.getIMEI(this)
            imsi = MobileInfoUtil.getIMSI(this)

            version = SysUtil.getVersionName(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val api = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        return api.loginBySms(phone,
                psw ?: "",
                smsCode,
                imgCode,
                aesKey,
                mac,
                imei,
                imsi,
                Build.MODEL,
                EmUtil.getLastLoc().latitude.toString(),
                EmUtil.getLastLoc().longitude.toString(),
                version,
                carrierInfo,
                "2",
                loginMethod,randomNum).filter(HttpResultFunc<LoginResult>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shared handler for both the direct and the confirmed login. Code 1 stores driverId and token
     * in preferences, saves the employ record, then routes on registerStatus and isPassWord. A
     * status not matched below leaves the screen unchanged.
     */
    private fun subscribeObservable(o: Observable<LoginResult>) {
        mRxManager.add(o.subscribe(MySubscriber(this, true, true, object : HaveErrSubscriberListener<LoginResult> {
            public override fun onNext(response: LoginResult) {
                if (response.code == 1) {
                    val employ = response.data
                    XApp.getEditor().putLong("driverId", employ.id).putString("sp_token", employ.token).apply()

                    employ.saveOrUpdate()
                    employ.updateDriverCompanyId()

                    // Status 1: isPassWord 1 opens BecomeDriverHintActivity and closes this
                    // screen, 2 shows the password step, and any other value does nothing.
                    if (response.data.registerStatus != null && response.data.registerStatus == 1) {
                        if (response.data.isPassWord != null && response.data.isPassWord == 1) {
                            val overIntent = Intent(this@LoginWithCodeActivity, BecomeDriverHintActivity::class.java)
                            startActivity(overIntent)
                            super@LoginWithCodeActivity.finish()
                        } else if (response.data.isPassWord != null && response.data.isPassWord == 2) { //设置密码
                            val transaction = supportFragmentManager.beginTransaction()
                            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                            setLoginPasswordFragment = SetLoginPasswordFragment()
                            setLoginPasswordFragment.bridge = bridge
                            setLoginPasswordFragment.phone = phone
                            transaction.replace(R.id.fm_container, setLoginPasswordFragment).apply {
                                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                commit()
                            }
                            // From step 2 this gives 3, so the overridden finish() now closes
                            // instead of stepping back.
                            index++
                        }
                    } else if (response.data.registerStatus != null && response.data.registerStatus == 2) {
                        val intent = Intent(this@LoginWithCodeActivity, CheckStatusActivity::class.java)
                        intent.putExtra("registerStatus", response.data.registerStatus)
                        this@LoginWithCodeActivity.startActivity(intent)
                        super@LoginWithCodeActivity.finish()
                    } else if (response.data.registerStatus != null && response.data.registerStatus == 3) {
                        val intent = Intent(this@LoginWithCodeActivity, CheckStatusActivity::class.java)
                        intent.putExtra("registerStatus", response.data.registerStatus)
                        this@LoginWithCodeActivity.startActivity(intent)
                        super@LoginWithCodeActivity.finish()
                    } else if (response.data.registerStatus != null && response.data.registerStatus == 4) {
                        if (response.data.isPassWord != null && response.data.isPassWord == 1) {
                            if (response.data.vehicleId == null) {
                                if (response.data
                                                .serviceType == "country" || response.data.serviceType == "custombus") {
                                    getSetting(phone)
                                } else {
                                    val intent = Intent(this@LoginWithCodeActivity, CheckStatusActivity::class.java)
                                    intent.putExtra("registerStatus", response.data.registerStatus)
                                    this@LoginWithCodeActivity.startActivity(intent)
                                    super@LoginWithCodeActivity.finish()
                                }
                            } else { //验车合规业务
                                if (response.data.supervise != null && response.data.supervise == 1) {
                                    if (response.data.isComplete != null && response.data.isComplete == 0) { //需要验车
                                        val intent = Intent(this@LoginWithCodeActivity, CarComplianceHintActivity::class.java)
                                        startActivity(intent)
                                    } else {
                                        getSetting(phone)
                                    }
                                } else {
                                    getSetting(phone)
                                }
                            }
                        } else { //设置密码
                            val transaction = supportFragmentManager.beginTransaction()
                            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                            setLoginPasswordFragment = SetLoginPasswordFragment()
                            setLoginPasswordFragment.bridge = bridge
                            setLoginPasswordFragment.phone = phone
                            transaction.replace(R.id.fm_container, setLoginPasswordFragment).apply {
                                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                commit()
                            }
                            index++
                        }
                    }
                } else {
                    // On failure, the server message is replaced by the show message of the first
                    // ErrCode with the same code, if one exists, and then toasted.
                    // DRIVER_NOT_BIND_CAR shows a dialog instead.
                    var failString = response.getMessage()
                    if (response.code != ErrCode.DRIVER_NOT_BIND_CAR.getCode()) {
                        for (err in ErrCode.values()) {
                            if (response.code == err.getCode()) {
                                failString = err.getShowMsg()
                                break
                            }
                        }
                        ToastUtil.showMessage(this@LoginWithCodeActivity, failString)
                    } else {
                        val unbindCarAlert = AlertDialog.Builder(this@LoginWithCodeActivity)
                                .setTitle("提示信息")
                                .setMessage("您还没有绑定车辆,暂时无法接单")
                                .setPositiveButton("我知道了", object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface, i: Int) {
                                        di.dismiss()
                                    }
                                }).create()
                        unbindCarAlert.show()
                    }
                }
            }

            override fun onError(code: Int) {
            }
        })))
    }

    /**
     * Last step of a full login: fetches app settings for the employ's company, marks the account
     * as logged in, remembers the phone, and opens the work screen.
     */
    private fun getSetting(phone: String) {
        ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .getAppSetting(EmUtil.getEmployInfo().companyId)
                .filter(HttpResultFunc<SettingResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, false, false, object : NoErrSubscriberListener<SettingResult> {
                    override fun onNext(settingResult: SettingResult) {
                        XApp.getEditor()
                                .putBoolean("isLogin", true)
                                .putString("login_account", phone)
                                .apply()

                        // Each matching setting clears the table before it is saved, so if several
                        // match the employ's serviceType only the last is kept; for example,
                        // matches at positions 1 and 3 leave only the third.
                        for (setting in settingResult.data) {
                            if (EmUtil.getEmployInfo().serviceType == setting.serviceType) {
                                ZCSetting.deleteAll()
                                setting.save()
                            }
                        }

                        // The login screen closes behind the work screen, skipping the step-back
                        // of finish().
                        ARouter.getInstance().build("/common/WorkActivity").navigation()

                        super@LoginWithCodeActivity.finish()
                    }
                }))
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }

    /**
     * Sets the password for the current employ id. On success it opens BecomeDriverHintActivity
     * and calls the overridden finish(), which closes only while index is 0 or 3.
     */
    private fun changePassword(password: String) {
        val api = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        mRxManager.add(api.changePassword(EmUtil.getEmployId(),
                password).map(HttpResultFunc2<Any>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, true, false, object : NoErrSubscriberListener<Any> {
                    override fun onNext(r: Any) {
                        val intent = Intent(this@LoginWithCodeActivity, BecomeDriverHintActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })))
    }

    /**
     * Password reset for registration status 4, sent with the phone, SMS code and random number
     * kept from earlier steps. Success leads to the same screen and the same finish() call as
     * changePassword.
     */
    private fun retrieve(password: String) {
        val api = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        mRxManager.add(api.retrieve(this.phone, password, smsCode,randomNum).map(HttpResultFunc2<Any>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, true, false, object : NoErrSubscriberListener<Any> {
                    override fun onNext(r: Any) {
                        val intent = Intent(this@LoginWithCodeActivity, BecomeDriverHintActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })))
    }
}
