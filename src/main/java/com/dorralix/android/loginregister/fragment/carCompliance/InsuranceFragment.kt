/*
 * Shows and edits a vehicle's insurance details, pre-filling the form from the server and
 * submitting it once every required field is present. finishCreateView wires the click handlers
 * and then calls getInsurance, whose response replaces carRequest and is written into the views by
 * showData. The type picker and date picker write straight into carRequest, while the three text
 * fields are copied into it only when the confirm button is pressed. saveBuyInsurance then sends
 * carRequest together with the employee's vehicleId and companyId, and closes the activity on
 * success.
 */
package com.dorralix.android.loginregister.fragment.carCompliance

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.TimeUtil
import com.evterel.component.utils.ToastUtil
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.dorralix.android.loginregister.dialog.ComBottomDialog
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type

import kotlinx.android.synthetic.main.fragment_insurance.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InsuranceFragment : RxBaseFragment() {
    /**
     * List order sets the stored type code: index 0 is saved as 1 and index 2 as 3, the same codes
     * showData turns back into labels.
     */
    var insuranceTypes=listOf("交强险","商业险","承运人责任险")
    /**
     * Must be assigned before ivBaodan is tapped, or reading this lateinit property throws.
     */
    lateinit var birdge:CarComplianceActFraBridge
    /**
     * Shared by all handlers and replaced as a whole by getInsurance, so a type or period picked
     * before the response arrives is dropped with the old object.
     */
    var carRequest = CarRequest()
    override fun getLayoutResId(): Int = R.layout.fragment_insurance

    override fun finishCreateView(state: Bundle?) {
        // Checks run in a fixed order (type, company, policy number, amount, period, photo); the
        // first one that fails shows its toast and stops, so only one message appears per tap.
        button_sure.setOnClickListener {
            carRequest.insuranceCompanyName = etInsuranceCompanyName.text.toString()//保险公司名称
            carRequest.insuranceNo = etInsuranceNo.text.toString() //保险单号
            // The amount is read into carRequest before validation so it is kept even if a later
            // check fails; input that is not a whole number within Int range reads as none.
            if (!TextUtils.isEmpty(etInsuranceMoney.text.toString())) {
                carRequest.insuranceMoney =
                    etInsuranceMoney.text.toString().toIntOrNull()  //保险金额
            }
            if (carRequest.insuranceType == null) {
                ToastUtil.showMessage(context, "请选择保险类型")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(carRequest.insuranceCompanyName)) {
                ToastUtil.showMessage(context, "请填写保险公司名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(carRequest.insuranceNo)) {
                ToastUtil.showMessage(context, "请填写保单号")
                return@setOnClickListener
            }
            // Checked against the field as well as carRequest, because insuranceMoney may still
            // hold a value loaded from the server after the user cleared the box.
            if (TextUtils.isEmpty(etInsuranceMoney.text.toString()) || carRequest.insuranceMoney == null) {
                ToastUtil.showMessage(context, "请填写保险金额")
                return@setOnClickListener
            }
            // Rejects only when both bounds are null; the date picker below always sets both
            // together.
            if (carRequest.insuranceEffectTime == null && carRequest.insuranceDueTime == null) {
                ToastUtil.showMessage(context, "请选择保险期限")
                return@setOnClickListener
            }
            if (carRequest.insurancePhoto == null) {
                ToastUtil.showMessage(context, "请上传保单照片")
                return@setOnClickListener
            }
            saveBuyInsurance()
        }
        ivBaodan.setOnClickListener {
            // Hides the overlay on the photo slot before asking the bridge for a photo; showData
            // also hides it once a stored photo loads.
            relBaodan.visibility=View.GONE
            birdge.takePhoto(ivBaodan)
        }
        tvInsuranceType.setOnClickListener {
            val comBottomDialog =
                ComBottomDialog(context, insuranceTypes,"请选择保险类型")
            // index is force-unwrapped only when the confirm button was clicked; any other view
            // just closes the dialog. Picking the second entry, index 1, stores type 2.
            comBottomDialog.setMyItemClicklistener { view, index ->
                if (view.id==R.id.button_sure){
                    tvInsuranceType.text=insuranceTypes[index!!]
                    carRequest.insuranceType=index+1
                    comBottomDialog.dismiss()
                }else{
                    comBottomDialog.dismiss()
                }
            }
            comBottomDialog.show()
        }
        tv_choose_time.setOnClickListener {
            val pickerDialog =
                DateRangePickerDialog(context, Type.Double, Status.Start)
            pickerDialog.setTimeCallBack { start, end ->
                carRequest.insuranceEffectTime = start / 1000
                carRequest.insuranceDueTime= end!! / 1000
                tv_choose_time.text = TimeUtil.getTime("yyyy-MM-dd", start) + "至" + TimeUtil.getTime("yyyy-MM-dd", end)
                pickerDialog.dismiss()
            }
            pickerDialog.show()
        }
        getInsurance()
    }

    /**
     * Fetches the saved insurance for the employee's vehicle off the main thread and delivers it
     * on the main thread, so onNext may touch views; adding the subscription to mRxManager ties it
     * to this fragment.
     */
    private fun getInsurance() { //获取保险信息
        val observable =
            ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
                .getInsurance(EmUtil.getEmployInfo().vehicleId)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, object : NoErrSubscriberListener<CarRequest> {
            override fun onNext(carResponse: CarRequest?) {
                if (carResponse != null) {
                    // Until this response arrives the handlers work on an empty request.
                    carRequest = carResponse
                    showData()
                } else {
                    // A null result gives an empty request and leaves the views unchanged.
                    carRequest = CarRequest()
                }
            }
        })))
    }

    /**
     * A type outside 1 to 3 leaves the label as it was.
     */
    fun showData(){
        if (carRequest.insuranceType==1){
            tvInsuranceType.text="交强险"
        }else if (carRequest.insuranceType==2){
            tvInsuranceType.text="商业险"
        }else if (carRequest.insuranceType==3){
            tvInsuranceType.text="承运人责任险"
        }
        etInsuranceCompanyName.setText(carRequest.insuranceCompanyName)
        etInsuranceNo.setText(carRequest.insuranceNo)
        // A missing amount leaves the field empty.
        etInsuranceMoney.setText(carRequest.insuranceMoney?.toString())
        if (!TextUtils.isEmpty(carRequest.insurancePhoto)){
            // The image address is IMG_SERVER, then the stored path, then IMG_PATH; context!!
            // throws if the fragment has been detached when the response arrives.
            Glide.with(context!!).load(Config.IMG_SERVER+carRequest.insurancePhoto+Config.IMG_PATH).apply(
                RequestOptions()).into(ivBaodan)
            relBaodan.visibility=View.GONE
        }
        // Times are stored in seconds, so they are multiplied by 1000 before formatting, the
        // reverse of the picker callback; the period is shown only when both bounds exist.
        if (carRequest.insuranceEffectTime!=null&&carRequest.insuranceDueTime!=null){
            tv_choose_time.text=TimeUtil.getTime("yyyy-MM-dd",carRequest.insuranceEffectTime!!*1000)+"至"+TimeUtil.getTime("yyyy-MM-dd",carRequest.insuranceDueTime!!*1000)
        }
    }
    /**
     * 购买保险
     * */
    private fun saveBuyInsurance() { //购买保险
        // Sends the values held in carRequest, so the text fields must already have been copied
        // in, which the confirm handler does before calling this.
        val observable =
            ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
                .saveBuyInsurance(EmUtil.getEmployInfo().vehicleId,EmUtil.getEmployInfo().companyId,
                    carRequest.insuranceType,carRequest.insuranceCompanyName,carRequest.insuranceNo,
                    carRequest.insuranceMoney,carRequest.insuranceEffectTime,carRequest.insuranceDueTime,carRequest.insurancePhoto)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, object : NoErrSubscriberListener<Any> {
            override fun onNext(carResponse: Any?) {
                // Any result reaching onNext closes the host activity; activity!! throws if the
                // fragment has been detached.
                activity!!.finish()
            }
        })))
    }
}
