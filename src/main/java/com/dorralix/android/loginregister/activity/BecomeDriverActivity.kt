/*
 * Runs a multi-step sign-up form in which one activity owns a single RegisterRequest and shows one
 * step fragment at a time. Every step fragment gets the same bridge object and reports its input
 * through it. Each bridge callback copies that step's fields into the request, checks that the
 * needed photo keys are present, and then shows the next fragment and moves the three-marker
 * header. Photos are picked with PictureSelector, previewed with Glide and uploaded as multipart
 * bodies with a token fetched at start, and the returned key lands in the request field tied to
 * the tapped ImageView. initBirdge must run before any lazy fragment property is first read,
 * because each fragment copies birdge when it is built.
 */
package com.dorralix.android.loginregister.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.common.CommApiService
import com.evterel.common.entity.Pic
import com.evterel.common.entity.QiNiuToken
import com.evterel.component.Config
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.Log
import com.evterel.component.utils.ToastUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge
import com.dorralix.android.loginregister.fragment.becomeDriver.BussinessFragment
import com.dorralix.android.loginregister.fragment.becomeDriver.CarInfoFragment
import com.dorralix.android.loginregister.fragment.becomeDriver.CarPhotoFragment
import com.dorralix.android.loginregister.fragment.becomeDriver.CommitSuccseFragment
import com.dorralix.android.loginregister.fragment.becomeDriver.DriverInfoFragment
import com.dorralix.android.loginregister.fragment.becomeDriver.DriverLicenceInfoFragment

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 成为司机页面
 */
class BecomeDriverActivity : RxBaseActivity() {

    /**
     * The one callback object handed to every step fragment. It is assigned in initBirdge, and
     * reading it earlier fails as an uninitialized lateinit, so no fragment property may be
     * touched before that call.
     */
    lateinit var birdge: BecomeDriverActFraBirdge
    /**
     * The shared form that all steps fill in. initViews either restores it from the launching
     * intent or creates it, then bridge callbacks and upload results write into it field by field,
     * and register sends all of it.
     */
    lateinit var registerRequest: RegisterRequest
    /**
     * The ImageView whose tap started the latest photo pick. onActivityResult loads the preview
     * into it, and updateImage reads its id to choose which request field gets the upload key.
     */
    lateinit var currentImg: ImageView
    var index = 0
    /**
     * Stays empty until the token response arrives with code 1. updateImage refuses every upload
     * while it is empty.
     */
    var qiniuToken = ""

    /*
        此处采用by lazy的方式对fragment进行懒加载
     */
    val bussinessFragment: BussinessFragment by lazy {
        // Each step fragment is built only on first access and takes the bridge at that moment, so
        // every step calls back into the same object and the same request.
        BussinessFragment().also {
            it.birdge = birdge
        }
    }
    val driverInfoFragment: DriverInfoFragment by lazy {
        DriverInfoFragment().also {
            it.birdge = birdge
        }
    }
    val driverLicenceInfoFragment: DriverLicenceInfoFragment by lazy {
        DriverLicenceInfoFragment().also {
            it.birdge = birdge
        }
    }
    val commitSuccseFragment: CommitSuccseFragment by lazy {
        CommitSuccseFragment().also {
            it.birdge = birdge
        }
    }
    val carInfoFragment: CarInfoFragment by lazy {
        CarInfoFragment().also {
            it.birdge = birdge
        }
    }
    val carPhotoFragment: CarPhotoFragment by lazy {
        CarPhotoFragment().also {
            it.birdge = birdge
        }
    }

    /**
     * The header step last passed to showTopView, starting at -1 before the first call.
     * onBackPressed lowers it by one while it is above 0 and redraws the header.
     */
    var topViewIndex = -1 //头部索引index


    override fun isEnableSwipe(): Boolean {
        return false
    }

    /**
     * Besides returning the layout, this makes the status bar transparent every time the base
     * class asks for the id.
     */
    override fun getLayoutId(): Int {
        AlexStatusBarUtils.setTransparent(this)
        return R.layout.activity_become_driver
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "成为司机"
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            onBackPressed()
        }

        // If the extra "status" equals 3, the Serializable "request" extra is reused, so the steps
        // start from its saved values. Any other value, or no extra (default -1), starts a new
        // request with status 1.
        if (intent.getIntExtra("status", -1) == 3) {
            registerRequest = intent.getSerializableExtra("request") as RegisterRequest
        } else {
            registerRequest = RegisterRequest().also { it.status = 1 }
        }

        // The order matters: the bridge must exist before switchFragment first reads
        // bussinessFragment. Then the header is set to step 0 and the upload token is requested in
        // the background.
        initBirdge()
        switchFragment(bussinessFragment, false)
        showTopView(0)
        fetchQiniuToken()
    }

    private fun initBirdge() {
        birdge = object : BecomeDriverActFraBirdge {
            // Remembers the tapped view before opening the picker, because the picker result comes
            // back later in onActivityResult with no reference to the view.
            override fun takePhoto(view: ImageView) {
                currentImg = view
                //开启相册
                choicePic(1)
            }

            // Last check on the car-photo step: both the vehicle licence key and the car photo key
            // must be set. register(true) then always leads to the success fragment, whatever
            // carType is.
            override fun commitData() {
                if (TextUtils.isEmpty(registerRequest.drivingLicensePath)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传行驶证照片")
                    return
                }

                if (TextUtils.isEmpty(registerRequest.photo)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传车辆照片")
                    return
                }

                printfRegister()

                register(true)
            }

            // Stores the vehicle details sent by the car-info step, then shows the car photo step
            // with header step 3.
            override fun addCarPhoto(vehicleType: String?, vehicleNo: String?, plateColor: String?, limitLine: String?, seats: Int?) {
                registerRequest.vehicleType = vehicleType
                registerRequest.vehicleNo = vehicleNo
                registerRequest.plateColor = plateColor
                registerRequest.limitLine = limitLine
                registerRequest.seats = seats

                switchFragment(carPhotoFragment)
                showTopView(3)
            }

            // Opens CheckStatusActivity and finishes this activity, so Back from there does not
            // return to the form.
            override fun addComplete() {
                val intent = Intent(this@BecomeDriverActivity, CheckStatusActivity::class.java)
                startActivity(intent)
                finish()
            }

            //保存驾驶证信息
            override fun saveDriverInfo(driverType: String?, startTime: Long?, endTime: Long?) {

                // The licence fields are written before the photo checks, so they are kept even
                // when a check fails and the user stays on this step.
                registerRequest.driveLicenseType = driverType
                registerRequest.driveLicenceStart = startTime
                registerRequest.driveLicenceEnd = endTime


                if (TextUtils.isEmpty(registerRequest.driveLicensePath)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传驾驶证照片")
                    return
                }
                if (TextUtils.isEmpty(registerRequest.practitionersPhoto)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传网约车从业资格证")
                    return
                }
                // Branches on the carType saved in saveBusiness. A value of 1 submits now with
                // register(false), and its success handler moves on. A value of 2 skips the
                // request and goes to the car info step. Any other value, including null, does
                // nothing more after the checks.
                var type: Int? = registerRequest.carType
                if (type == 1) {
                    printfRegister()
                    //注册，然后switch
                    register(false)
                } else if (type == 2) {
                    printfRegister()
                    switchSpecialFragment(false)
                }

            }

            // Stores the identity fields first, then requires the front, back and hand-held ID
            // photo keys, in that order, before moving to the licence step (header step 2). The
            // first missing key stops the step with its toast.
            override fun toDriverData(name: String, idCardNumber: String, startTime: String?, endTime: String?) {
                registerRequest.realName = name
                registerRequest.idCard = idCardNumber
                registerRequest.startIdCard = startTime
                registerRequest.endIdCard = endTime

                if (TextUtils.isEmpty(registerRequest.idCardPath)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传身份证正面照")
                    return
                }
                if (TextUtils.isEmpty(registerRequest.idCardBackPath)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传身份证背面照")
                    return
                }
                if (TextUtils.isEmpty(registerRequest.fullBodyPath)) {
                    ToastUtil.showMessage(this@BecomeDriverActivity, "请上传手持身份证照")
                    return
                }

                printfRegister()

                switchFragment(driverLicenceInfoFragment)
                showTopView(2)
            }

            // The carType saved here later decides the branches in saveDriverInfo and
            // switchSpecialFragment.
            override fun saveBusiness(carType: Int, companyId: Long, groupId: Long, serviceType: String, zcCarTypeId: Long?) {
                registerRequest.carType = carType
                registerRequest.companyId = companyId
                registerRequest.groupId = groupId
                registerRequest.serviceType = serviceType
                registerRequest.carModel = zcCarTypeId

                printfRegister()

                switchFragment(driverInfoFragment)
                showTopView(1)
            }
        }
    }

    /**
     * Fragments are looked up with their class name as tag, so each step class is added to
     * fm_container at most once and is shown again on later visits. If the tag is found, target
     * becomes the instance the manager already holds, so the lifecycle cap is set on the attached
     * fragment.
     */
    fun switchFragment(targetFragment: Fragment, isAddToStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        var target = targetFragment
        val fragment = supportFragmentManager.findFragmentByTag(targetFragment.javaClass.name)
        if (fragment != null) {
            // 有就直接显示
            transaction.show(fragment)
            target = fragment
        } else {
            // 没有就添加
            transaction.add(R.id.fm_container, targetFragment, targetFragment.javaClass.name)
        }

        /*
            下面这段，是每次切换fragment后，处理生命周期状态
            1、将目标fm也就是要展示的fm状态设置为RESUMED
            2、将其他所有处于RESUMED的fm隐藏，并将状态设置为STARTED
         */
        transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
        // Every fragment that is resumed right now is hidden and capped at STARTED, which leaves
        // the target as the one shown step. onBackPressed depends on this when it finds the
        // visible step through isResumed.
        supportFragmentManager.fragments.filter { it.isResumed }.forEach {
            transaction.hide(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }

        transaction.commit()

        // Gives the first-step fragment the current request after every switch. Reading the lazy
        // property here also builds that fragment if it does not exist yet.
        bussinessFragment.request = registerRequest
    }

    /**
     * With isFinish true the success fragment is always shown. Otherwise carType 1 shows success,
     * carType 2 shows car info, and any other value shows nothing. The header moves to step 3 in
     * every case.
     */
    fun switchSpecialFragment(isFinish: Boolean) {
        var type: Int? = registerRequest.carType
        if (type == 1 || isFinish) {
            switchFragment(commitSuccseFragment)
        } else if (type == 2) {
            switchFragment(carInfoFragment)
        }
        showTopView(3)
    }

    /**
     * Draws the three header markers. Index 0 highlights only the first marker and shows its
     * number. Index 1 or 2 shows a check image for the first marker and highlights the second. Any
     * other index, such as 3 or -1, shows check images for the first two markers and highlights
     * the third. Index 2, for example, draws the same header as index 1.
     */
    private fun showTopView(index: Int) {
        topViewIndex = index

        when (index) {
            0 -> {
                findViewById<RelativeLayout>(R.id.rel_one).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<RelativeLayout>(R.id.rel_two).setBackgroundResource(R.drawable.oval_white_translate_bg)
                findViewById<RelativeLayout>(R.id.rel_three).setBackgroundResource(R.drawable.oval_white_translate_bg)
                findViewById<TextView>(R.id.tv_one).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_two).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_three).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_one).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_one).visibility = View.GONE
                findViewById<TextView>(R.id.tv_two).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                findViewById<TextView>(R.id.tv_three).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_three).visibility = View.GONE
            }
            in 1..2 -> {
                findViewById<RelativeLayout>(R.id.rel_one).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<RelativeLayout>(R.id.rel_two).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<RelativeLayout>(R.id.rel_three).setBackgroundResource(R.drawable.oval_white_translate_bg)
                findViewById<TextView>(R.id.tv_one).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_two).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_three).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_one).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_two).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                findViewById<TextView>(R.id.tv_three).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_three).visibility = View.GONE
            }
            else -> {
                findViewById<RelativeLayout>(R.id.rel_one).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<RelativeLayout>(R.id.rel_two).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<RelativeLayout>(R.id.rel_three).setBackgroundResource(R.drawable.oval_white_bg)
                findViewById<TextView>(R.id.tv_one).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_two).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_three).setTextColor(ContextCompat.getColor(this, R.color.base_color_blue))
                findViewById<TextView>(R.id.tv_one).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_two).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_two).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_three).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_three).visibility = View.GONE
            }
        }
    }

    /**
     * Results that do not come back as RESULT_OK are ignored, so a cancelled pick leaves
     * currentImg and the request as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The image picker's result. Only the first chosen image is used; it is
                // previewed in currentImg and then uploaded.
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList != null && selectList.size > 0) {
                        Glide
                                .with(this)
                                .load(selectList[0].path)
                                .apply(RequestOptions())
                                .into(currentImg)
                        updateImage(selectList[0].path)
                    }
                }

                // The "brands" extra is split on "/", and the parts are read by position: "A/B/C"
                // gives brand A, model B and vehicleColor C. The same result is then passed to
                // carInfoFragment.
                153 -> {
                    data ?: throw NullPointerException()
                    var brands = data.getStringExtra("brands")!!
                    var brandItem = brands.split("/")
                    registerRequest.brand = brandItem[0]
                    registerRequest.model = brandItem[1]
                    registerRequest.vehicleColor = brandItem[2]

                    carInfoFragment.onActivityResult(requestCode, resultCode, data)
                }

            }
        }
    }

    /**
     * Called once from initViews. The request runs on the io scheduler and the result is handled
     * on the main thread, where qiniuToken is written.
     */
    private fun fetchQiniuToken() {
        val api = ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
        // filter(HttpResultFunc()) drops failed results. The token is stored only when code is 1,
        // otherwise qiniuToken stays empty.
        mRxManager.add(api.getToken()
                .subscribeOn(Schedulers.io())
                .filter(HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, false, false, object : NoErrSubscriberListener<QiNiuToken> {
                    override fun onNext(t: QiNiuToken?) {
                        if (t!!.code == 1) {
                            qiniuToken = t.qiNiu
                            qiniuToken ?: throw IllegalArgumentException("token无效")
                        }
                    }
                })))
    }

    /**
     * Sends one picked file as a multipart request: the token goes in a text part, and the image
     * goes in a part named "file" with the file's own name and type image/jpg.
     */
    private fun updateImage(imagePath: String) {
        // The token stays empty until a token request succeeds, so a pick before then is refused.
        if (TextUtils.isEmpty(qiniuToken)) {
            ToastUtil.showMessage(this, "配置获取错误，请稍后重试")
            return
        }
        val file = File(imagePath)
        // 将图片打包成body
        val fileBody: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        // 创建表单类型的body
        val tokenBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), qiniuToken)
        // 打包成part
        val filePart: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, fileBody)

        val api =
                ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
        val imgId = currentImg.id
        // Uploads go to the upload host passed in, not to Config.HOST.
        mRxManager.add(
                api.uploadPic(Config.UPLOAD_HOST, tokenBody, filePart)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MySubscriber<Pic>(this, true, false, object : NoErrSubscriberListener<Pic> {
                            // The returned key is stored in the request field that matches the
                            // captured view id. Any other id leaves the request unchanged.
                            override fun onNext(t: Pic?) {
                                t!!
                                // The view is taken when the upload starts, so a newer pick
                                // does not take this photo's result.
                                if (imgId == R.id.iv_id_card_positive) {
                                    registerRequest.idCardPath = t.hashCode
                                } else if (imgId == R.id.iv_id_card_back) {
                                    registerRequest.idCardBackPath = t.hashCode
                                } else if (imgId == R.id.iv_id_card_handheld) {
                                    registerRequest.fullBodyPath = t.hashCode
                                } else if (imgId == R.id.iv_driving_licence) {
                                    registerRequest.driveLicensePath = t.hashCode
                                } else if (imgId == R.id.iv_qualification) {
                                    registerRequest.practitionersPhoto = t.hashCode
                                } else if (imgId == R.id.iv_vehicle_license_positive) {
                                    registerRequest.drivingLicensePath = t.hashCode
                                } else if (imgId == R.id.iv_car_photo) {
                                    registerRequest.photo = t.hashCode
                                }
                            }
                        }))
        )
    }

    /**
     * Sends the employee id, every collected request field and a fixed last argument of 2. The
     * result goes through HttpResultFunc2, and the success handler calls switchSpecialFragment
     * with the same isFinish flag it was given.
     */
    fun register(isFinish: Boolean) {
        val module = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        mRxManager.add(module.register(EmUtil.getEmployId(), registerRequest.carType, registerRequest.companyId, registerRequest.groupId,
                registerRequest.serviceType, registerRequest.carModel, registerRequest.realName, registerRequest.idCard,
                registerRequest.startIdCard, registerRequest.endIdCard, registerRequest.idCardPath, registerRequest.idCardBackPath,
                registerRequest.fullBodyPath, registerRequest.driveLicensePath, registerRequest.driveLicenseType, registerRequest.driveLicenceStart,
                registerRequest.driveLicenceEnd, registerRequest.practitionersPhoto, registerRequest.brand, registerRequest.model,
                registerRequest.vehicleColor, registerRequest.vehicleType, registerRequest.vehicleNo, registerRequest.plateColor,
                registerRequest.limitLine, registerRequest.seats, registerRequest.drivingLicensePath, registerRequest.photo,
                2).map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<Any>(this, true, false, object : NoErrSubscriberListener<Any> {
                    override fun onNext(t: Any?) {
                        switchSpecialFragment(isFinish)
                    }
                })))
    }

    override fun onBackPressed() {
        /*
            找到最上层当前展示的本模块fm：
            1、如果是BussinessFragment，直接关闭activity
            2、否则隐藏它并设为STARTED，再显示它之前的最后一个本模块fm并设为RESUMED
         */
        val transaction = supportFragmentManager.beginTransaction()
        // Finds the visible step as the last resumed fragment whose class is in this module's
        // package, so fragments from other packages are never chosen.
        val fm = supportFragmentManager.fragments.last { it.isResumed && it.javaClass.name.contains("com.dorralix.android.loginregister") }

        // On the first step, Back closes the activity as usual.
        if (fm.javaClass.name == BussinessFragment::class.java.name) {
            super.onBackPressed() //关闭activity
        } else {
            // Moves the header back one step and never below 0, keeping it in step with the
            // fragment shown below.
            if (topViewIndex > 0) {
                topViewIndex -= 1
                showTopView(topViewIndex)
            }

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.hide(fm)
            transaction.setMaxLifecycle(fm, Lifecycle.State.STARTED)

            // The fragment shown next is the last fragment from this module that comes before the
            // current one in the manager's list. For example, with [business, driver info,
            // licence] and licence at index 2, lastRsmActivityFrag ends as 1, so driver info is
            // shown and resumed.
            val fmIndex: Int = supportFragmentManager.fragments.indexOf(fm)
            // 当前fm之前的最后一个本模块fm的下标，没有则为-1
            var lastRsmActivityFrag = -1
            supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                if (index < fmIndex && fragment.javaClass.name.contains("com.dorralix.android.loginregister")) {
                    lastRsmActivityFrag = index
                }
            }

            // If no earlier fragment from this module exists, the index stays -1 and getOrNull
            // gives null. The current step is still hidden, and no fragment is shown.
            supportFragmentManager.fragments.getOrNull(lastRsmActivityFrag)?.let {
                transaction.show(it)
                transaction.setMaxLifecycle(it, Lifecycle.State.RESUMED)
            }

            transaction.commit()
        }

    }

    /**
     * Logs the request's progress; names, ID numbers and photo keys stay out of the device log.
     */
    fun printfRegister() {
        Log.e("jdoe/registerRequest", "status=${registerRequest.status}, serviceType=${registerRequest.serviceType}")
    }
}
