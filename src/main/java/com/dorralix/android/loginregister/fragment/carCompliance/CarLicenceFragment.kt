/*
 * Collects a driver's licence, ride-hailing qualification, contract and hire-date details into a
 * shared CarRequest and passes it to a bridge for saving. showData copies an existing CarRequest
 * into the form. The click listeners set up in finishCreateView write text fields and picked dates
 * back into that same object. Dates are kept on the request as seconds and shown as yyyy-MM-dd, so
 * every read multiplies by 1000 and every write divides by 1000. showData must run before the save
 * button or any date picker is used, because carRequest is lateinit.
 */
package com.dorralix.android.loginregister.fragment.carCompliance

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.TimeUtil
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type

/**
 * 运输许可证
 */
class CarLicenceFragment : RxBaseFragment() {
    /**
     * Receives the save call and the photo-capture requests; being lateinit, it must be assigned
     * before the save button or any photo is tapped.
     */
    lateinit var birdge: CarComplianceActFraBridge
    /**
     * The one object that showData reads and every listener changes; touching it before showData
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var carRequest: CarRequest


    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_licence
    }

    /**
     * Only wires listeners here; carRequest changes only on a click, so at save time it holds what
     * showData filled in plus what the user typed or picked.
     */
    override fun finishCreateView(state: Bundle?) {
        view!!.findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {

            // Text fields are copied into carRequest only on save, so typing alone never changes
            // the request.
            carRequest.motorNo = view!!.findViewById<EditText>(R.id.et_driver_license_no).text.toString()
            //网约车相关信息
            carRequest.networkTaximanNo = view!!.findViewById<EditText>(R.id.etQualificationNumber).text.toString()
            carRequest.licenseOrganization = view!!.findViewById<EditText>(R.id.et_license_company).text.toString()

            // Filled from the same qualification number field as networkTaximanNo above.
            carRequest.operatingCertificateNumber = view!!.findViewById<EditText>(R.id.etQualificationNumber).text.toString()
            // introducer takes whatever realName holds at save time, including null.
            carRequest.introducer = carRequest.realName
            // These status fields are set only when both a contract photo and a contract start
            // exist; otherwise they keep their earlier values and are not cleared.
            if (!TextUtils.isEmpty(carRequest.contractPhoto) && carRequest.contractStart != null) {
                carRequest.contractStatus = "YX"
                carRequest.censorResult = "TG"
            }
            birdge.saveDriverLicence(carRequest)

        }

        view!!.findViewById<ImageView>(R.id.iv_driving_licence).setOnClickListener {
            // The bridge receives the tapped ImageView itself, so it knows which slot the captured
            // photo belongs to.
            birdge.takePhoto(view!!.findViewById<ImageView>(R.id.iv_driving_licence))
        }

        view!!.findViewById<ImageView>(R.id.iv_qualification).setOnClickListener {
            birdge.takePhoto(view!!.findViewById<ImageView>(R.id.iv_qualification))
        }

        view!!.findViewById<ImageView>(R.id.iv_contract_photo).setOnClickListener {
            birdge.takePhoto(view!!.findViewById<ImageView>(R.id.iv_contract_photo))
        }

        view!!.findViewById<TextView>(R.id.tv_led_license_time).setOnClickListener {
            // Single-date picker limited to past dates; the callback's second argument is ignored.
            val pickerDialog = DateRangePickerDialog(context, Type.Single, Status.BeforeNow)
            // The picker reports milliseconds, and dividing by 1000 stores whole seconds, e.g.
            // 1600000000123 becomes 1600000000 and the remainder is dropped.
            pickerDialog.setTimeCallBack { startTime, _ ->
                carRequest.licensingTime = startTime / 1000
                view!!.findViewById<TextView>(R.id.tv_led_license_time).text = TimeUtil.getTime("yyyy-MM-dd", startTime)
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }

        //下拉网约车领证日期
        view!!.findViewById<TextView>(R.id.tvReceiveTime).setOnClickListener {
            val pickerDialog = DateRangePickerDialog(context, Type.Single, Status.BeforeNow)
            pickerDialog.setTimeCallBack { startTime, _ ->
                carRequest.networkTaximanLicenseDate = startTime / 1000
                view!!.findViewById<TextView>(R.id.tvReceiveTime).text = TimeUtil.getTime("yyyy-MM-dd", startTime)
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }
        //下拉网约车资格有效日期
        view!!.findViewById<TextView>(R.id.tvEffectiveTime).setOnClickListener {
            // Range mode returns a start and an end; endTime is asserted non-null, both ends are
            // stored in seconds and the label joins the two dates with 至.
            val pickerDialog = DateRangePickerDialog(context, Type.Double, Status.Start)
            pickerDialog.setTimeCallBack { startTime, endTime ->
                carRequest.netCarQualificationsStart = startTime / 1000
                carRequest.netCarQualificationsEnd = endTime!! / 1000
                view!!.findViewById<TextView>(R.id.tvEffectiveTime).text = (TimeUtil.getTime(
                        "yyyy-MM-dd",
                        startTime
                ) + "至" + TimeUtil.getTime("yyyy-MM-dd", endTime))
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }
        //下拉合同有效日期
        view!!.findViewById<TextView>(R.id.tvContractTime).setOnClickListener {
            // Works like the qualification range; the contractStart set here is one of the two
            // values the save handler checks before setting the contract status.
            val pickerDialog = DateRangePickerDialog(context, Type.Double, Status.Start)
            pickerDialog.setTimeCallBack { startTime, endTime ->
                carRequest.contractStart = startTime / 1000
                carRequest.contractEnd = endTime!! / 1000
                view!!.findViewById<TextView>(R.id.tvContractTime).text = (TimeUtil.getTime(
                        "yyyy-MM-dd",
                        startTime
                ) + "至" + TimeUtil.getTime("yyyy-MM-dd", endTime))
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }
        //下拉入职日期
        view!!.findViewById<TextView>(R.id.tvInductionTime).setOnClickListener {
            // Hire date is a single past date, stored in seconds like the licence dates.
            val pickerDialog = DateRangePickerDialog(context, Type.Single, Status.BeforeNow)
            pickerDialog.setTimeCallBack { startTime, _ ->
                carRequest.dutyTime = startTime / 1000
                view!!.findViewById<TextView>(R.id.tvInductionTime).text = TimeUtil.getTime("yyyy-MM-dd", startTime)
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }
    }


    /**
     * Stores the request before the isAdded check, so listeners see it even while the views are
     * not ready yet.
     */
    fun showData(carRequest: CarRequest) {
        this.carRequest = carRequest
        // isAdded guards the view lookups; when it is false the call reschedules itself 300 ms
        // later and keeps doing so until the fragment is attached, each time using the carRequest
        // assigned last.
        if (isAdded) {
            view!!.findViewById<EditText>(R.id.et_driver_license_no).setText(carRequest.motorNo)
            //网约车相关
            view!!.findViewById<EditText>(R.id.etQualificationNumber).setText(carRequest.networkTaximanNo)
            view!!.findViewById<EditText>(R.id.et_license_company).setText(carRequest.licenseOrganization)
            // Stored dates are in seconds and are shown only when present, so a null date leaves
            // the label as the layout set it.
            if (carRequest.licensingTime != null) {
                view!!.findViewById<TextView>(R.id.tv_led_license_time).text = TimeUtil.getTime("yyyy-MM-dd", carRequest.licensingTime!! * 1000)
            }
            if (carRequest.networkTaximanLicenseDate != null) {
                view!!.findViewById<TextView>(R.id.tvReceiveTime).text = TimeUtil.getTime("yyyy-MM-dd", carRequest.networkTaximanLicenseDate!! * 1000)
            }

            // A range is shown only when both ends exist; if either end is missing, the label
            // stays unchanged.
            if (carRequest.netCarQualificationsStart != null && carRequest.netCarQualificationsEnd != null) {
                view!!.findViewById<TextView>(R.id.tvEffectiveTime).text = (TimeUtil.getTime("yyyy-MM-dd", carRequest.netCarQualificationsStart!! * 1000) + "至" + TimeUtil.getTime(
                        "yyyy-MM-dd",
                        carRequest.netCarQualificationsEnd!! * 1000
                ))
            }
            if (carRequest.contractStart != null && carRequest.contractEnd != null) {
                view!!.findViewById<TextView>(R.id.tvContractTime).text = (TimeUtil.getTime("yyyy-MM-dd", carRequest.contractStart!! * 1000) + "至" + TimeUtil.getTime(
                        "yyyy-MM-dd",
                        carRequest.contractEnd!! * 1000
                ))
            }
            if (carRequest.dutyTime != null) {
                view!!.findViewById<TextView>(R.id.tvInductionTime).text = TimeUtil.getTime("yyyy-MM-dd", carRequest.dutyTime!! * 1000)
            }
            if (!TextUtils.isEmpty(carRequest.driveLicensePath)) {
                // The image URL is Config.IMG_SERVER + stored path + Config.IMG_PATH; once a path
                // exists, the overlaying RelativeLayout is hidden so the loaded picture is
                // visible.
                Glide.with(context!!).load(Config.IMG_SERVER + carRequest.driveLicensePath + Config.IMG_PATH)
                        .apply(RequestOptions()).into(view!!.findViewById<ImageView>(R.id.iv_driving_licence))
                view!!.findViewById<RelativeLayout>(R.id.rel_driving_licence).visibility = View.GONE

            }
            if (!TextUtils.isEmpty(carRequest.practitionersPhoto)) {
                Glide.with(context!!).load(Config.IMG_SERVER + carRequest.practitionersPhoto + Config.IMG_PATH)
                        .apply(RequestOptions()).into(view!!.findViewById<ImageView>(R.id.iv_qualification))
                view!!.findViewById<RelativeLayout>(R.id.rel_qualification_certificate).visibility = View.GONE
            }
            // An empty or null contractPhoto skips loading and leaves the contract overlay
            // visible, the same as for the two photos above.
            if (!TextUtils.isEmpty(carRequest.contractPhoto)) {
                Glide.with(context!!).load(Config.IMG_SERVER + carRequest.contractPhoto + Config.IMG_PATH)
                        .apply(RequestOptions()).into(view!!.findViewById<ImageView>(R.id.iv_contract_photo))
                view!!.findViewById<RelativeLayout>(R.id.rel_contract_photo).visibility = View.GONE
            }

        } else {
            // Retry once the fragment has been attached
            Handler().postDelayed({
                showData(this.carRequest)
            }, 300)
        }
    }


}
