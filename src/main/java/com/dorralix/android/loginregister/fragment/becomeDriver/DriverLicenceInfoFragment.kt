/*
 * Collects a driver's licence details: the licence class from a bottom dialog, a validity range
 * from a date-range picker, and two photos taken through the bridge. Picks are kept in driverType,
 * start and end, and the confirm button checks them before passing them to birdge.saveDriverInfo.
 * At view creation the fragment reads the hosting activity's registerRequest. It sets the button
 * label from carType, and when status is 3 it fills the fields and views from that request.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.TimeUtil
import com.evterel.component.utils.ToastUtil
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.BecomeDriverActivity
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge
import com.dorralix.android.loginregister.dialog.ComBottomDialog
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type
import kotlinx.android.synthetic.main.fragment_driver_licence_info.*

/**
 * 驾驶证信息
 */
class DriverLicenceInfoFragment : RxBaseFragment() {

    // Assigned near the end of finishCreateView by casting the host activity to
    // BecomeDriverActivity, so the fragment only works inside that activity.
    lateinit var request:RegisterRequest

    // Validity bounds in seconds, from the picker's milliseconds divided by 1000. They stay null
    // until picked or prefilled, and the confirm button needs both.
    var start: Long? = null
    var end: Long? = null

    // Lateinit and assigned outside this class, so the photo and confirm clicks throw if it is not
    // set first.
    lateinit var birdge: BecomeDriverActFraBirdge

    override fun getLayoutResId() = R.layout.fragment_driver_licence_info

    // The dialog's position indexes this list, so position 4 gives "B2".
    var carTypes: List<String> = listOf("A1", "A2", "A3", "B1", "B2", "C1", "C2")
    var driverType: String? = null;

    override fun finishCreateView(state: Bundle?) {
        //准驾车型
        tv_choose_carType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = ComBottomDialog(context, carTypes, "请选择准驾车型")
                dialog.setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                    override fun onItemClick(v: View, position: Int?) {
                        // Only the sure button applies the selection, and any other view just
                        // closes the dialog. position!! throws if the dialog reports no position.
                        if (v.id == R.id.button_sure) {
                            tv_choose_carType.text = carTypes[position!!]
                            driverType = carTypes[position!!]
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                        }
                    }
                })
                dialog.show()
            }
        })

        //驾驶证有效期
        tv_choose_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pickerDialog = DateRangePickerDialog(context, Type.Double, Status.Start)
                pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                    override fun onItemClick(startTime: Long, endTime: Long?) {
                        // For example 1700000000123 ms becomes 1700000000 s. endTime!! throws if
                        // the picker gives no end, and the label uses the raw millisecond values.
                        start = startTime / 1000
                        end = endTime!! / 1000
                        tv_choose_time.text = "${TimeUtil.getTime("yyyy-MM-dd", startTime)}至${TimeUtil.getTime("yyyy-MM-dd", endTime)}"
                        pickerDialog.dismiss()
                    }
                })
                pickerDialog.show()
            }
        })

        //驾驶证照片
        iv_driving_licence.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the placeholder overlay so the image view can show the photo that
                // takePhoto puts into it.
                rel_driving_licence.visibility = View.GONE
                birdge.takePhoto(iv_driving_licence)
            }
        })

        //资质证书
        iv_qualification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rel_qualification_certificate.visibility = View.GONE
                birdge.takePhoto(iv_qualification)
            }
        })

        button_sure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the type and both dates are checked here. The photos are not required to
                // continue.
                if (TextUtils.isEmpty(driverType)) {
                    ToastUtil.showMessage(context,"请选择准驾车型")
                    return
                }
                if (start==null||end==null){
                    ToastUtil.showMessage(context,"请输入驾驶证有效期")
                    return
                }
                birdge.saveDriverInfo(driverType,start,end)
            }
        })

        request = (activity as BecomeDriverActivity).registerRequest

        // carType 1 labels the button "submit for review" and 2 labels it "next step". Any other
        // value keeps the layout's text.
        if (request.carType == 1) {
            button_sure.text = "提交审核"
        } else if (request.carType == 2) {
            button_sure.text = "下一步"
        }

        // Status 3 prefills the form from the stored request.
        if (request.status==3){
            showData()
        }
    }

    // Copies the saved values into the fields, so confirming works without picking again.
    private fun showData(){
        start = request.driveLicenceStart
        end = request.driveLicenceEnd
        driverType = request.driveLicenseType
        //驾驶证
        if (!TextUtils.isEmpty(request.driveLicensePath)) {
            // The image URL is IMG_SERVER, then the stored path, then IMG_PATH. context!! throws
            // if the fragment is detached.
            Glide.with(context!!).load(Config.IMG_SERVER + request.driveLicensePath + Config.IMG_PATH).apply(RequestOptions()).into(iv_driving_licence)
            rel_driving_licence.visibility = View.GONE
        }
        //资质证书
        if (!TextUtils.isEmpty(request.practitionersPhoto)) {
            Glide.with(context!!).load(Config.IMG_SERVER + request.practitionersPhoto + Config.IMG_PATH).apply(RequestOptions()).into(iv_qualification)
            rel_qualification_certificate.visibility = View.GONE
        }

        tv_choose_carType.text = request.driveLicenseType
        // The stored bounds are in seconds, so they are multiplied by 1000 back to milliseconds
        // for formatting. The label is only set when both are present.
        if (request.driveLicenceStart!=null){
            if (request.driveLicenceEnd!=null){
                tv_choose_time.setText("${TimeUtil.getTime("yyyy-MM-dd", request.driveLicenceStart!!*1000)}至${TimeUtil.getTime("yyyy-MM-dd", request.driveLicenceEnd!!*1000)}")
            }
        }
    }
}
