/*
 * Collects a driver's personal details for the car compliance flow and hands them to a
 * CarComplianceActFraBridge. When the view is created it asks the server for the saved record. The
 * reply replaces carRequest, is shown in the views, and is topped up with fixed base values.
 * Dialog pickers and address-screen results write their choice into carRequest as soon as it is
 * made. The submit button then copies the free-text fields, derives birth date and sex from an
 * 18-digit ID number, records the SIM operator and passes the whole request to the bridge. The
 * province list is parsed from assets synchronously before any picker can be opened.
 */
package com.dorralix.android.loginregister.fragment.carCompliance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import chihane.jdaddressselector.model.Province
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.tts.FileUtil
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.TimeUtil
import com.evterel.component.widget.LoadingButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.InputAddressActivity
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.dorralix.android.loginregister.dialog.ComBottomDialog
import com.evterel.personal.widget.DateRangePickerDialog
import com.dorralix.android.loginregister.dialog.ProvinceCityDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 驾驶员信息录入
 */
class CarDriverInfoFragment : RxBaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_driver_info
    }

    /**
     * Must be set by the host before any photo or submit tap, since those handlers call it and a
     * lateinit read before assignment throws.
     */
    lateinit var birdge: CarComplianceActFraBridge
    /**
     * Single shared request edited by every handler. It is replaced wholesale when getDriverInfo
     * answers, so choices made before that moment are dropped.
     */
    var carRequest = CarRequest()
    /**
     * Filled synchronously by initProviceData during finishCreateView, so it is ready before the
     * native-place dialog can be opened.
     */
    lateinit var provinces: List<Province>
    var nationals: ArrayList<String> = arrayListOf()
    /**
     * Order matters: a pick stores its index plus one in maritalStatus, and showData maps back
     * with minus one, so 已婚 at index 1 is stored as 2 and 保密 as 4.
     */
    var marriages = listOf("未婚", "已婚", "离异", "保密")
    /**
     * Unlike marriages, an education pick is stored as the text itself, so reordering this list
     * does not change saved values.
     */
    var educations = listOf("小学", "中专", "初中", "职高", "高中", "大专", "本科", "本科以上")
    var languages = listOf("无", "英语", "俄语", "德语", "日语", "韩语", "其他")

    override fun finishCreateView(state: Bundle?) {

        // Free-text fields are read only at submit time. Dialog-chosen fields were already written
        // into carRequest when picked. Until getDriverInfo returns, carRequest is an empty
        // request.
        findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            val height = findViewById<EditText>(R.id.etHeight)
            carRequest.height = height.text.toString()

            val householdRegistrationName = findViewById<EditText>(R.id.et_registration)
            carRequest.householdRegistrationName = householdRegistrationName.text.toString()

            val emergency = findViewById<EditText>(R.id.et_emergency)
            carRequest.emergency = emergency.text.toString()

            val emergencyPhone = findViewById<EditText>(R.id.et_emergency_phone)
            carRequest.emergencyPhone = emergencyPhone.text.toString()

            // 根据身份证号解析出生日期和性别
            if (carRequest.idCard?.length == 18) {
                // Digits 7-14 of an 18-digit ID number are the birth date as yyyyMMdd, stored in
                // seconds. For an ID beginning 110105199003071234, the substring is 19900307. An
                // ID of the older 15-digit form is left unparsed.
                carRequest.birthDate = TimeUtil.parseTime(
                        "yyyyMMdd",
                        carRequest.idCard!!.substring(6, 14)) / 1000
                // The 17th character of the ID is the sex digit: odd gives sex 1 and even gives 2.
                // For 110105199003071234 the character at index 16 is 3, so sex becomes 1.
                var sexStr = carRequest.idCard!!.substring(16, 17)
                if (Integer.parseInt(sexStr) % 2 == 0) {
                    carRequest.sex = 2
                } else if (Integer.parseInt(sexStr) % 2 == 1) {
                    carRequest.sex = 1
                } else {
                    carRequest.sex = 3
                }
            }

            // Uses context!!, so a tap while the fragment is detached would throw.
            val tm = context!!
                    .getSystemService(Context.TELEPHONY_SERVICE) as      // 取得相关系统服务
                    TelephonyManager

            // The SIM operator is the MCC+MNC string. Any code not listed below, including null or
            // empty, is saved as 其他.
            var simOperator: String? = tm.simOperator
            carRequest.driverServiceOperator = when (simOperator) {
                "46000" -> {
                    "中国移动"
                }
                "46002" -> {
                    "中国移动"
                }
                "46001" -> {
                    "中国联通"
                }
                "46003" -> {
                    "中国电信"
                }
                else -> {
                    "其他"
                }
            }

            // The fully built request is handed to the bridge. Nothing is sent from this fragment.
            birdge.saveDriverInfo(carRequest)
        }

        // Loads the saved record asynchronously. The record and the defaults from initBaseData
        // reach carRequest only when onNext runs.
        getDriverInfo()

        // Runs on the main thread and must finish before the native-place dialog opens, because
        // that dialog reads provinces.
        initProviceData()

        // Each photo slot hides its placeholder overlay first and then hands the tapped ImageView
        // itself to the bridge, so the bridge knows which of the three slots to fill.
        findViewById<ImageView>(R.id.iv_id_card_positive).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rel_id_card_positive).visibility = View.GONE
            val ivIdCardPositive = findViewById<ImageView>(R.id.iv_id_card_positive)
            birdge.takePhoto(ivIdCardPositive)
        }

        findViewById<ImageView>(R.id.iv_id_card_back).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rel_id_card_back).visibility = View.GONE
            val ivIdCardBack = findViewById<ImageView>(R.id.iv_id_card_back)
            birdge.takePhoto(ivIdCardBack)
        }

        findViewById<ImageView>(R.id.iv_id_card_handheld).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rel_id_card_handheld).visibility = View.GONE
            val ivIdCardHandheld = findViewById<ImageView>(R.id.iv_id_card_handheld)
            birdge.takePhoto(ivIdCardHandheld)
        }

        //选择时间
        findViewById<TextView>(R.id.tv_choose_time).setOnClickListener {
            // The callback stores both dates as yyyy-MM-dd strings and shows them joined by 至.
            // showData rebuilds the same text from the stored strings.
            val dialog = DateRangePickerDialog(context, Type.Double, Status.Start)
            dialog.setTimeCallBack { startTime, endTime ->
                carRequest.startIdCard = TimeUtil.getTime("yyyy-MM-dd", startTime)
                carRequest.endIdCard = TimeUtil.getTime("yyyy-MM-dd", endTime!!)
                findViewById<TextView>(R.id.tv_choose_time).text = TimeUtil.getTime(
                        "yyyy-MM-dd",
                        startTime) + "至" + TimeUtil.getTime("yyyy-MM-dd", endTime)
                dialog.dismiss()
            }
            dialog.show()

        }

        //民族
        nationals.addAll(resources.getStringArray(R.array.national_all))
        // The dialog's position indexes the same nationals list that fills it. A tap on anything
        // other than button_sure just closes the dialog without changing carRequest.
        findViewById<TextView>(R.id.tv_national).setOnClickListener {
            val nationalDialog = ComBottomDialog(context, nationals, "请选择民族")
            nationalDialog.setMyItemClicklistener { view, position ->
                if (view.id == R.id.button_sure) {
                    findViewById<TextView>(R.id.tv_national).text = nationals[position!!]
                    carRequest.nation = nationals[position]
                    nationalDialog.dismiss()
                } else {
                    nationalDialog.dismiss()
                }
            }
            nationalDialog.show()
        }

        //籍贯
        findViewById<TextView>(R.id.tv_native_place).setOnClickListener {
            // The callback joins province and city names with no separator. That shown text is
            // also the value stored as originPlace.
            var provinceCityDialog =
                    ProvinceCityDialog(context!!, provinces)
            provinceCityDialog.itemCallBack = ProvinceCityDialog.ItemCallBack { province, city ->
                findViewById<TextView>(R.id.tv_native_place).text = province.name + city.name
                carRequest.originPlace = findViewById<TextView>(R.id.tv_native_place).text.toString()
            }
            provinceCityDialog.show()
        }

        //婚姻状况
        findViewById<TextView>(R.id.tv_marriage).setOnClickListener {
            var marriageDialog = ComBottomDialog(context, marriages, "请选择婚姻状况")
            // position + 1 keeps maritalStatus in the range 1 to 4. showData depends on that range
            // when it indexes marriages.
            marriageDialog.setMyItemClicklistener { view, position ->
                if (view.id == R.id.button_sure) {
                    findViewById<TextView>(R.id.tv_marriage).text = marriages[position!!]
                    carRequest.maritalStatus = position + 1
                    marriageDialog.dismiss()
                } else {
                    marriageDialog.dismiss()
                }
            }
            marriageDialog.show()
        }

        //常住地址
        findViewById<TextView>(R.id.tv_long_address).setOnClickListener {
            // The request codes 0x111, 0x112 and 0x113 pair each address field with its branch in
            // onActivityResult.
            startActivityForResult(Intent(context, InputAddressActivity::class.java), 0x111)
        }

        //联系地址
        findViewById<TextView>(R.id.tv_contact_address).setOnClickListener {
            startActivityForResult(Intent(context, InputAddressActivity::class.java), 0x112)
        }

        // Copies the home address into the contact address only when the home address is
        // non-empty. As in the 0x112 result, the contact address is kept in carRequest.email.
        findViewById<TextView>(R.id.tvSameTop).setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_long_address).text.toString())) {
                findViewById<TextView>(R.id.tv_contact_address).text = findViewById<TextView>(R.id.tv_long_address).text.toString()
                carRequest.email = findViewById<TextView>(R.id.tv_contact_address).text.toString()
            }
        }

        //学历
        findViewById<TextView>(R.id.tv_education).setOnClickListener {
            var educationDialog = ComBottomDialog(context, educations, "请选择学历")
            educationDialog.setMyItemClicklistener { view, position ->
                if (view.id == R.id.button_sure) {
                    findViewById<TextView>(R.id.tv_education).text = educations[position!!]
                    carRequest.education = educations[position]
                    educationDialog.dismiss()
                } else {
                    educationDialog.dismiss()
                }
            }
            educationDialog.show()
        }

        //外语能力
        findViewById<TextView>(R.id.tv_foreign_languages).setOnClickListener {
            // Same pattern as education: the chosen language text is stored directly in
            // foreignLanguageLevel.
            var educationDialog = ComBottomDialog(context, languages, "请选择外语能力")
            educationDialog.setMyItemClicklistener { view, position ->
                if (view.id == R.id.button_sure) {
                    findViewById<TextView>(R.id.tv_foreign_languages).text = languages[position!!]
                    carRequest.foreignLanguageLevel = languages[position]
                    educationDialog.dismiss()
                } else {
                    educationDialog.dismiss()
                }
            }
            educationDialog.show()
        }

        //紧急联系地址
        findViewById<TextView>(R.id.tvEmergencyAddress).setOnClickListener {
            startActivityForResult(Intent(context, InputAddressActivity::class.java), 0x113)
        }

    }

    /**
     * Only RESULT_OK results are used, and each reads the address from the "address" extra. The
     * request code picks the field: 0x111 goes to homeAddress, 0x112 to email (contact address),
     * and 0x113 to emergencyAddress. Codes that don't match are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x111) {//常住地址
                findViewById<TextView>(R.id.tv_long_address).text = data!!.getStringExtra("address")
                carRequest.homeAddress = findViewById<TextView>(R.id.tv_long_address).text.toString()
            } else if (requestCode == 0x112) {//联系地址
                findViewById<TextView>(R.id.tv_contact_address).text = data!!.getStringExtra("address")
                carRequest.email = findViewById<TextView>(R.id.tv_contact_address).text.toString()
            }else if (requestCode == 0x113) {//紧急联系地址
                findViewById<TextView>(R.id.tvEmergencyAddress).text = data!!.getStringExtra("address")
                carRequest.emergencyAddress = findViewById<TextView>(R.id.tvEmergencyAddress).text.toString()
            }
        }
    }

    /**
     * 获取驾驶员信息
     */
    private fun getDriverInfo() {
        // The request runs on the io scheduler and delivers on the main thread, so onNext may
        // touch views. The subscription is added to mRxManager.
        val api = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        val employId = EmUtil.getEmployId()
        val observable = api.getDriverInfo(employId)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, object :
                NoErrSubscriberListener<CarRequest> {
            override fun onNext(data: CarRequest?) {
                if (data != null) {
                    // A saved record replaces carRequest and is pushed into the views by showData,
                    // which also fills in missing defaults.
                    carRequest = data
                    showData()
                } else {
                    // With no saved record, a fresh request starts with 汉族 and maritalStatus 4,
                    // matching 保密 in marriages, and the views show the same defaults.
                    carRequest = CarRequest()
                    findViewById<TextView>(R.id.tv_national).text = "汉族"
                    findViewById<TextView>(R.id.tv_marriage).text = "保密"
                    carRequest.nation = "汉族"
                    carRequest.maritalStatus = 4
                }
                // Runs in both branches, so the fixed base values are always written after the
                // load and override anything the server returned for those fields.
                initBaseData()
            }
        })))
    }

    /**
     * Copies the loaded request into the views field by field, and only for values present.
     * Nation, foreign language and marital status fall back to 汉族, 无 and 保密 both on screen and in
     * carRequest.
     */
    private fun showData() {
        // The validity range is shown only when both ends are set.
        if (carRequest.startIdCard != null) {
            if (carRequest.endIdCard != null) {
                findViewById<TextView>(R.id.tv_choose_time).text = carRequest.startIdCard + "至" + carRequest.endIdCard
            }
        }

        // Each saved photo is loaded by Glide from Config.IMG_SERVER plus the stored path plus
        // Config.IMG_PATH, and its placeholder overlay is hidden as with a new photo.
        if (!TextUtils.isEmpty(carRequest.idcardPath)) {
            Glide.with(context!!)
                    .load(Config.IMG_SERVER + carRequest.idcardPath + Config.IMG_PATH)
                    .apply(RequestOptions())
                    .into(findViewById<ImageView>(R.id.iv_id_card_positive))
            findViewById<RelativeLayout>(R.id.rel_id_card_positive).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(carRequest.idcardBackPath)) {
            Glide.with(context!!)
                    .load(Config.IMG_SERVER + carRequest.idcardBackPath + Config.IMG_PATH)
                    .apply(RequestOptions())
                    .into(findViewById<ImageView>(R.id.iv_id_card_back))
            findViewById<RelativeLayout>(R.id.rel_id_card_back).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(carRequest.fullBodyPath)) {
            Glide.with(context!!)
                    .load(Config.IMG_SERVER + carRequest.fullBodyPath + Config.IMG_PATH)
                    .apply(RequestOptions())
                    .into(findViewById<ImageView>(R.id.iv_id_card_handheld))
            findViewById<RelativeLayout>(R.id.rel_id_card_handheld).visibility = View.GONE
        }

        // Nation uses an emptiness check, so an empty string gets the default too. Most fields
        // further down test only for null.
        if (!TextUtils.isEmpty(carRequest.nation)) {
            findViewById<TextView>(R.id.tv_national).text = carRequest.nation
        }else{
            findViewById<TextView>(R.id.tv_national).text = "汉族"
            carRequest.nation = "汉族"
        }
        if (!TextUtils.isEmpty(carRequest.originPlace)) {
            findViewById<TextView>(R.id.tv_native_place).text = carRequest.originPlace
        }

        if (!TextUtils.isEmpty(carRequest.height)) {
            findViewById<EditText>(R.id.etHeight).setText(carRequest.height)
        }

        if (carRequest.householdRegistrationName != null) {
            findViewById<EditText>(R.id.et_registration).setText(carRequest.householdRegistrationName)
        }
        if (carRequest.homeAddress != null) {
            findViewById<TextView>(R.id.tv_long_address).text = carRequest.homeAddress
        }
        if (carRequest.email != null) {
            findViewById<TextView>(R.id.tv_contact_address).text = carRequest.email
        }

        if (carRequest.education != null) {
            findViewById<TextView>(R.id.tv_education).text = carRequest.education
        }
        if (carRequest.foreignLanguageLevel != null) {
            findViewById<TextView>(R.id.tv_foreign_languages).text = carRequest.foreignLanguageLevel
        }else{
            findViewById<TextView>(R.id.tv_foreign_languages).text = "无"
            carRequest.foreignLanguageLevel = "无"
        }
        if (carRequest.emergency != null) {
            findViewById<EditText>(R.id.et_emergency).setText(carRequest.emergency)
        }
        if (carRequest.emergencyPhone != null) {
            findViewById<EditText>(R.id.et_emergency_phone).setText(carRequest.emergencyPhone)
        }

        if (carRequest.emergencyAddress != null) {
            findViewById<TextView>(R.id.tvEmergencyAddress).text = carRequest.emergencyAddress
        }

        if (carRequest.maritalStatus != null) {
            // Assumes the stored value is 1 to 4. For example, 3 shows marriages[2], which is 离异.
            findViewById<TextView>(R.id.tv_marriage).text = marriages[carRequest.maritalStatus!! - 1]
        }else{
            findViewById<TextView>(R.id.tv_marriage).text = "保密"
            carRequest.maritalStatus = 4
        }
    }

    /**
     *  初始化基础数据
     */
    fun initBaseData() {
        // Fixed values written on every load so the submitted request always carries them. None of
        // these fields has a view in this fragment.
        carRequest.contractType = "合同"
        carRequest.nationality = "中国"
        carRequest.fixState = 1
        carRequest.checkState = 1
        carRequest.isCruisingTaxiDrivers = 2
        carRequest.isFulltimeDriver = 1
        carRequest.vehicleSafe = "安全"
        carRequest.vehicleTec = "安全"
        carRequest.useProperty = "营运公路客运"
        carRequest.commercialType = 1
        carRequest.driverStatus = "ZG"
    }

    private fun initProviceData() {
        // Reads provinceCityJson.json from assets and parses it with Gson. The TypeToken keeps the
        // List<Province> element type for deserialisation, and the result is copied into a mutable
        // list.
        val str = FileUtil.getFromAssets(context, "provinceCityJson.json")
        val gson = Gson()
        val type = object : TypeToken<List<Province>>() {

        }.type
        provinces = gson.fromJson<List<Province>>(str, type).toMutableList()
    }
}
