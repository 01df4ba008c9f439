/*
 * Runs a multi-step vehicle compliance form in which six fragments take turns in one container,
 * chosen by the index field. Every fragment reports back through one shared
 * CarComplianceActFraBridge object. Each bridge callback either submits data to the server or
 * moves index forward directly. A successful updateWhole or saveBuyOption raises index by one and
 * shows the next fragment. Picked photos are previewed in the ImageView the bridge last recorded
 * and uploaded with a token fetched at startup, and the returned hashCode is stored according to
 * that view's id.
 */
package com.dorralix.android.loginregister.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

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
import com.evterel.component.utils.ToastUtil
import com.evterel.component.utils.UIStatusBarHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.dorralix.android.loginregister.fragment.carCompliance.BuyCarInfoFragment
import com.dorralix.android.loginregister.fragment.carCompliance.CarDriverInfoFragment
import com.dorralix.android.loginregister.fragment.carCompliance.CarLicenceFragment
import com.dorralix.android.loginregister.fragment.carCompliance.ContractFragment
import com.dorralix.android.loginregister.fragment.carCompliance.InsuranceFragment
import com.dorralix.android.loginregister.fragment.carCompliance.OperateFragment

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarComplianceActivity : RxBaseActivity() {
    override fun isEnableSwipe(): Boolean {
        return false
    }


    /**
     * Status bar styling is applied as a side effect of the layout lookup, so it runs whenever the
     * base class asks for the layout id.
     */
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)

        return R.layout.activity_car_compliance
    }

    /**
     * Upload results (the server's hashCode) for the three ID-card photos and the transport photo.
     * Each stays null until its upload succeeds and is copied into a request only when non-empty.
     */
    var idCardPositive: String? = null
    var idCardBack: String? = null
    var idCardTake: String? = null
    var transPhoto: String? = null

    /**
     * The ImageView whose photo is being picked, set by takePhoto. It is read after the picker
     * returns and again when the upload finishes, to decide where the result goes. It must be set
     * before any picker result arrives, or the lateinit read throws.
     */
    lateinit var currentImg: ImageView

    /**
     * Order matters: initBridge must run before initFragment, which hands bridge to every
     * fragment, and switchFragment needs those fragments built. The token request starts last and
     * completes asynchronously.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "车辆合规"
        findViewById<ImageView>(R.id.left_icon).setOnClickListener { this.finish() }
        initBridge()
        initFragment()

        switchFragment()

        getQiniuToken()

    }

    /**
     * A single bridge object shared by all six fragments, assigned in initBridge.
     */
    lateinit var bridge: CarComplianceActFraBridge
    private lateinit var carDriverInfoFragment: CarDriverInfoFragment
    private lateinit var carLicenceFragment: CarLicenceFragment
    private lateinit var contractFragment: ContractFragment
    private lateinit var insuranceFragment: InsuranceFragment
    private lateinit var buyCarInfoFragment: BuyCarInfoFragment
    private lateinit var operateFragment: OperateFragment

    /**
     * 0 司机基本信息
     * 1 补充合规信息
     * 2 车辆采购合同补充信息
     * 3 车辆运营相关信息
     * 4 车辆运营信息记录
     * 5 车辆保险信息录入
     */
    var index = 0

    /**
     * Replaces the container with the fragment for the current index, using a fade transition. An
     * index outside 0 to 5 does nothing, so leaving after the last step is handled by
     * saveInsurance. For index 1 and 4 the fragment first receives carRequest, which
     * saveDriverInfo or saveBuyCarInfo must already have set, or the lateinit read throws.
     */
    fun switchFragment() {
        if (index == 0) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, carDriverInfoFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        } else if (index == 1) {
            carLicenceFragment.showData(carRequest)
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, carLicenceFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        } else if (index == 2) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, contractFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        } else if (index == 3) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, buyCarInfoFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        } else if (index == 4) {
            operateFragment.showData(carRequest)
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, operateFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        } else if (index == 5) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fm_container, insuranceFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        }
    }

    /**
     * Creates each step's fragment once and injects the bridge through its birdge property. The
     * same instances are reused whenever switchFragment shows them, so fields held on them, such
     * as the carRequest that updateImage writes into, survive moving between steps.
     */
    private fun initFragment() {
        carDriverInfoFragment = CarDriverInfoFragment()
        carDriverInfoFragment.birdge = bridge

        carLicenceFragment = CarLicenceFragment()
        carLicenceFragment.birdge = bridge

        contractFragment = ContractFragment()
        contractFragment.birdge = bridge

        buyCarInfoFragment = BuyCarInfoFragment()
        buyCarInfoFragment.birdge = bridge

        operateFragment = OperateFragment()
        operateFragment.birdge = bridge

        insuranceFragment = InsuranceFragment()
        insuranceFragment.birdge = bridge
    }

    /**
     * 桥梁的实现
     */
    private fun initBridge() {
        bridge = object : CarComplianceActFraBridge {

            // Remembers the tapped view so that onActivityResult and updateImage know which image
            // to fill, then starts picture selection through choicePic.
            override fun takePhoto(view: ImageView) {
                currentImg = view
                this@CarComplianceActivity.choicePic(1)
            }

            // Adopts the fragment's request as the shared carRequest and overlays any uploaded
            // ID-card photo keys; a null or empty key leaves the request's own value. Example: if
            // only the front photo was uploaded, idcardPath gets idCardPositive while
            // idcardBackPath and fullBodyPath keep their values. Moving on waits for updateWhole
            // to succeed.
            override fun saveDriverInfo(request: CarRequest) {
                this@CarComplianceActivity.carRequest = request
                if (!TextUtils.isEmpty(idCardPositive)) {
                    carRequest.idcardPath = idCardPositive
                }

                if (!TextUtils.isEmpty(idCardBack)) {
                    carRequest.idcardBackPath = idCardBack
                }

                if (!TextUtils.isEmpty(idCardTake)) {
                    carRequest.fullBodyPath = idCardTake
                }

                updateWhole(carRequest)
            }

            // Submits the licence step through the same updateWhole call. It sends the request
            // passed in and does not replace the activity's carRequest.
            override fun saveDriverLicence(carRequest: CarRequest) {
                updateWhole(carRequest)
            }

            // The contract step sends nothing here and advances straight to the purchase step.
            override fun saveContract() {
                index++
                switchFragment()
            }

            // Stores the purchase data as carRequest, which switchFragment later hands to the
            // operate step, then saves it.
            override fun saveBuyCarInfo(request: CarRequest) {
                this@CarComplianceActivity.carRequest = request
                saveBuyOption(carRequest)
            }

            // Adds the uploaded transport photo key when present, then saves through the same
            // saveBuyOption call the purchase step uses; success moves on to the insurance step.
            override fun saveOperateInfo(carRequest: CarRequest) {
                if (!TextUtils.isEmpty(transPhoto)) {
                    carRequest.transPhoto = transPhoto
                }
                saveBuyOption(carRequest)
            }

            // The last step closes the activity instead of advancing index.
            override fun saveInsurance() {
                finish()
            }
        }
    }

    /**
     * Shared form data, first assigned by saveDriverInfo and reassigned by saveBuyCarInfo.
     */
    lateinit var carRequest: CarRequest
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results stop here, so none of the cases below see them, including
        // the codes forwarded to the driver fragment.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                //图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used, and an empty selection does nothing. The
                // local preview appears at once, before the upload decides whether a key is
                // stored.
                if (selectList != null && selectList.size > 0) {
                    Glide.with(this)
                        .load(selectList[0].path).apply(RequestOptions()).into(currentImg)
                    updateImage(selectList[0].path)
                }
            }
            // These request codes are not handled here; they are passed unchanged to the driver
            // info fragment.
            273, 274, 275, 276 -> {
                carDriverInfoFragment.onActivityResult(requestCode, resultCode, data)
            }
            else -> {
            }
        }
    }

    /**
     * Upload token. It stays uninitialized if the token request fails or returns a code other than
     * 1, which updateImage checks before uploading.
     */
    lateinit var qiniuToken :String

    /**
     * Fetches the upload token on the IO thread and delivers it on the main thread. The
     * subscription is added to mRxManager together with the activity's other requests.
     */
    private fun getQiniuToken() {
        val observable = ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
            .token
            .subscribeOn(Schedulers.io())
            .filter(HttpResultFunc())
            .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber(
            this@CarComplianceActivity, false, false, object : NoErrSubscriberListener<QiNiuToken> {
                override fun onNext(token: QiNiuToken) {
                    // Only a response with code 1 sets the token; any other code is ignored
                    // without a message.
                    if (token.code == 1) {
                        qiniuToken = token.qiNiu
                        if (qiniuToken == null) {
                            throw IllegalArgumentException("token无效")
                        }
                    }
                }
            })))
    }

    /**
     * Uploads one picked image as a multipart file part with the token as a separate body. It then
     * records the returned hashCode according to which ImageView is current.
     */
    private fun updateImage(imagePath: String) {
        // Covers both an uninitialized and an empty token. A pick made before the token arrives
        // only shows a toast, and its preview keeps no uploaded key.
        if (!::qiniuToken.isInitialized || TextUtils.isEmpty(qiniuToken)) {
            ToastUtil.showMessage(this, "配置获取错误，请稍后重试")
            return
        }
        val file = File(imagePath)
        val requestFile =
            RequestBody.create(MediaType.parse("image/jpg"), file)
        // The token is wrapped as its own request body and passed to uploadPic next to the file
        // part.
        val key = RequestBody
            .create(MediaType.parse("multipart/form-data"), qiniuToken)

        val body =
            MultipartBody.Part.createFormData("file", file.name, requestFile)

        // The upload targets Config.UPLOAD_HOST, passed as an argument, while the API object
        // itself is built for Config.HOST.
        val observable = ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java).uploadPic(
            Config.UPLOAD_HOST,
            key,
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber<Pic>(
            this@CarComplianceActivity, true, false, object : NoErrSubscriberListener<Pic> {
                override fun onNext(pic: Pic) {
                    // Routes the key by view id. The three ID-card views and the transport view
                    // fill activity fields that the bridge reads later. The policy, licence,
                    // qualification and contract views write directly into request objects held by
                    // the insurance and licence fragments. A view id not listed here drops the
                    // key.
                    if (currentImg.id == R.id.iv_id_card_positive) {
                        idCardPositive = pic.hashCode
                    } else if (currentImg.id == R.id.iv_id_card_back) {
                        idCardBack = pic.hashCode
                    } else if (currentImg.id == R.id.iv_id_card_handheld) {
                        idCardTake = pic.hashCode
                    } else if (currentImg.id == R.id.ivTransPhoto) {
                        transPhoto = pic.hashCode
                    } else if (currentImg.id == R.id.ivBaodan) {
                        insuranceFragment.carRequest.insurancePhoto = pic.hashCode
                    } else if (currentImg.id == R.id.iv_driving_licence) {
                        carLicenceFragment.carRequest.driveLicensePath = pic.hashCode
                    } else if (currentImg.id == R.id.iv_qualification) {
                        carLicenceFragment.carRequest.practitionersPhoto = pic.hashCode
                    } else if (currentImg.id == R.id.iv_contract_photo) {
                        carLicenceFragment.carRequest.contractPhoto = pic.hashCode
                    }
                }
            })))
    }

     /**
      * Sends the driver and licence data in one call, taking the employee id and phone from EmUtil
      * rather than from the request. HttpResultFunc2 maps the response before the subscriber sees
      * it. Only onNext advances index and shows the next fragment, so on error the user stays on
      * the same step.
      */
     fun updateWhole(carRequest: CarRequest) {
        val observable = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
            .updateWhole(
                EmUtil.getEmployId(),
                carRequest.idCard,
                carRequest.idcardPath,
                carRequest.idcardBackPath,
                carRequest.fullBodyPath,
                carRequest.startIdCard,
                carRequest.endIdCard,
                carRequest.nation,
                carRequest.maritalStatus,
                carRequest.householdRegistrationName,
                carRequest.homeAddress,
                carRequest.email,
                carRequest.education,
                carRequest.foreignLanguageLevel,
                carRequest.emergency,
                carRequest.emergencyPhone,
                carRequest.emergencyAddress,
                carRequest.motorNo,
                carRequest.licensingTime,
                carRequest.networkTaximanNo,
                carRequest.licenseOrganization,
                carRequest.networkTaximanLicenseDate,
                carRequest.netCarQualificationsStart,
                carRequest.netCarQualificationsEnd,
                carRequest.contractStart,
                carRequest.contractEnd,
                EmUtil.getEmployInfo().phone,
                carRequest.operatingCertificateNumber,
                carRequest.sex,
                carRequest.contractType,
                carRequest.birthDate,
                carRequest.height,
                carRequest.originPlace,
                carRequest.nationality,
                carRequest.driverServiceOperator,
                carRequest.dutyTime,
                carRequest.fixState,
                carRequest.checkState,
                carRequest.isCruisingTaxiDrivers,
                carRequest.isFulltimeDriver,
                carRequest.vehicleSafe,
                carRequest.vehicleTec,
                carRequest.useProperty,
                carRequest.commercialType,
                carRequest.driverStatus,
                carRequest.introducer,
                carRequest.contractPhoto,
                carRequest.contractStatus,
                carRequest.censorResult,
                carRequest.driveLicensePath,
                carRequest.practitionersPhoto
            )
            .map(HttpResultFunc2())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber<Any>(
            this, true, false, object : NoErrSubscriberListener<Any> {
                override fun onNext(o: Any) {
                    index++
                    switchFragment()
                }

            })))
    }
    /**
     * Saves vehicle purchase and operation data, taking vehicleId and serviceType from EmUtil
     * rather than from the request. Both the purchase step (index 3) and the operate step (index
     * 4) use it. Each success advances exactly one step, so 3 goes to 4 and 4 goes to 5.
     */
    private fun saveBuyOption(carRequest: CarRequest) {
        val observable = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
            .saveBuyOption(
                EmUtil.getEmployInfo().vehicleId,
                carRequest.ownerName,
                carRequest.wheelBase,
                carRequest.certifyDateB,
                carRequest.certifyDateA,
                carRequest.vin,
                carRequest.engineId,
                carRequest.fuelType,
                carRequest.engineDisplace,
                carRequest.mileage,
                carRequest.nextFixDate,
                carRequest.transPhoto,
                carRequest.certificate,
                carRequest.transAgency,
                carRequest.transArea,
                carRequest.transDateStart,
                carRequest.transDateStop,
                EmUtil.getEmployInfo().serviceType,
                carRequest.fixDueDate,
                carRequest.activationDateB,
                carRequest.buyDate,
                carRequest.registerDate,
                carRequest.drivingLicenseDateStart,
                carRequest.drivingLicenseDateStop,

                carRequest.fixState,
                carRequest.checkState,
                carRequest.vehicleSafe,
                carRequest.vehicleTec,
                carRequest.useProperty,
                carRequest.commercialType,
                carRequest.contractType,
                carRequest.nationality,
                carRequest.driverStatus
            )
            .map(HttpResultFunc2())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber<Any>(
            this, true, false, object : NoErrSubscriberListener<Any> {
                override fun onNext(o: Any) {
                    index++
                    switchFragment()
                }

            })))
    }
}
