/*
 * Loads the employee's vehicle record from the server and shows it in an editable form for car
 * compliance details, then hands the edited record to the bridge. The single shared state is
 * carRequest: the network response replaces it, showData copies it into the views, and
 * initBaseData stamps fixed values onto it. The date and fuel-type pickers write straight into
 * carRequest, while the text inputs are copied in only when the confirm button is tapped. Picks
 * made before the response arrives are lost when the response replaces the object.
 */
package com.dorralix.android.loginregister.fragment.carCompliance

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.TimeUtil
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.dorralix.android.loginregister.dialog.ComBottomDialog
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type
import kotlinx.android.synthetic.main.fragment_buy_car_info.view.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BuyCarInfoFragment : RxBaseFragment(){
    override fun getLayoutResId(): Int = R.layout.fragment_buy_car_info
    /**
     * Must be assigned before the confirm button is tapped; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var birdge: CarComplianceActFraBridge
    /**
     * Handlers read this property when they fire rather than capturing the object, so they see the
     * instance that replaces it in onNext.
     */
    var carRequest = CarRequest()
    /**
     * The picker's index maps into this list, and showData's derived values must match the first
     * and third entries.
     */
    var fuelTypes = listOf("汽油","柴油","电","混合")
    override fun finishCreateView(state: Bundle?) {
        // Copies text inputs unconditionally, so a cleared input stores an empty string rather
        // than keeping the loaded value.
        view.findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            carRequest.ownerName = view.etOwnerName.text.toString()
            carRequest.wheelBase = view.etWheelBase.text.toString()
            carRequest.vin = view.etVin.text.toString()
            carRequest.engineId = view.etEngineId.text.toString()
            carRequest.engineDisplace = view.etEngineDisplace.text.toString()
            // An empty mileage keeps the previous value; non-numeric text or a number above Int
            // range, such as "3000000000", makes toInt throw.
            if (!TextUtils.isEmpty(view.etMileage.text.toString())){
                carRequest.mileage = view.etMileage.text.toString().toInt()
            }
            // buyDate mirrors certifyDateA and registerDate mirrors certifyDateB; a null date
            // leaves the earlier value untouched.
            if (carRequest.certifyDateA != null){
                carRequest.buyDate = carRequest.certifyDateA
            }
            if (carRequest.certifyDateB != null){
                carRequest.registerDate = carRequest.certifyDateB
            }

            // The request passed here also carries the constants from initBaseData, provided the
            // detail load finished first.
            birdge.saveBuyCarInfo(carRequest)
        }

        // Starts asynchronously; because results are observed on the main thread, onNext runs only
        // after the listeners below are attached.
        getCarDetail()

        // Dates are kept in seconds on the request, the picker delivers milliseconds
        view.findViewById<TextView>(R.id.tvCertifyDateB).setOnClickListener {
            // In Single mode only startTime is used and endTime is ignored.
            val pickerDialog = DateRangePickerDialog(context, Type.Single,Status.BeforeNow)
            pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                override fun onItemClick(startTime: Long, endTime: Long?) {
                    // Integer division drops the milliseconds, e.g. 1600000000123 becomes
                    // 1600000000.
                    carRequest.certifyDateB = startTime / 1000L
                    view.tvCertifyDateB.text = TimeUtil.getTime("yyyy-MM-dd",startTime)
                    pickerDialog.dismiss()
                }
            })
            pickerDialog.show()

        }
        view.findViewById<TextView>(R.id.tvDriverTime).setOnClickListener {
            // Double mode yields a range: startTime fills the start and endTime fills the stop.
            val pickerDialog = DateRangePickerDialog(context, Type.Double,Status.Start)
            pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                override fun onItemClick(startTime: Long, endTime: Long?) {
                    carRequest.drivingLicenseDateStart = startTime / 1000L
                    // Throws if the picker reports a null end time.
                    carRequest.drivingLicenseDateStop = endTime!! / 1000L
                    // Start and end dates are joined by "至" in the label, the same format showData
                    // uses.
                    view.tvDriverTime.text = TimeUtil.getTime("yyyy-MM-dd",startTime) + "至" + TimeUtil.getTime("yyyy-MM-dd",endTime)
                    pickerDialog.dismiss()
                }
            })
            pickerDialog.show()
        }
        view.findViewById<TextView>(R.id.tvCertifyDateA).setOnClickListener {
            val pickerDialog = DateRangePickerDialog(context, Type.Single,Status.BeforeNow)
            pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                override fun onItemClick(startTime: Long, endTime: Long?) {
                    carRequest.certifyDateA = startTime / 1000L
                    view.tvCertifyDateA.text = TimeUtil.getTime("yyyy-MM-dd",startTime)
                    pickerDialog.dismiss()
                }
            })
            pickerDialog.show()
        }

        view.findViewById<TextView>(R.id.tvNextFixDate).setOnClickListener {
            val pickerDialog = DateRangePickerDialog(context, Type.Single,Status.AfterNow)
            pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                override fun onItemClick(startTime: Long, endTime: Long?) {
                    carRequest.nextFixDate = startTime / 1000L
                    view.tvNextFixDate.text = TimeUtil.getTime("yyyy-MM-dd",startTime)
                    pickerDialog.dismiss()
                }
            })
            pickerDialog.show()
        }
        view.findViewById<TextView>(R.id.tvFixDueDate).setOnClickListener {
            val pickerDialog = DateRangePickerDialog(context, Type.Single,Status.AfterNow)
            pickerDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                override fun onItemClick(startTime: Long, endTime: Long?) {
                    // Stored in seconds like the other dates, so showData multiplies by 1000 to
                    // display it.
                    carRequest.fixDueDate = startTime / 1000L
                    view.tvFixDueDate.text = TimeUtil.getTime("yyyy-MM-dd",startTime)
                    pickerDialog.dismiss()
                }
            })
            pickerDialog.show()
        }
        view.findViewById<TextView>(R.id.tvFuelType).setOnClickListener {
            val comBottomDialog = ComBottomDialog(context, fuelTypes, "请选择燃油类型")
            // Only a click on the dialog's confirm button commits a choice; any other click just
            // dismisses the dialog.
            comBottomDialog.setMyItemClicklistener{ clickedView, index ->
                when(clickedView.id){
                    R.id.button_sure -> {
                        // index is forced non-null and must fall within the four entries of
                        // fuelTypes.
                        view.tvFuelType.text = fuelTypes[index!!]
                        carRequest.fuelType = fuelTypes[index]
                        comBottomDialog.dismiss()
                    }
                    else -> {
                        comBottomDialog.dismiss()
                    }
                }
            }
            comBottomDialog.show()
        }
    }
    private fun getCarDetail(){
        // The vehicle id comes from the logged-in employee's info.
        val carApi = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        // Network work runs on the io scheduler and the result is delivered on the main thread,
        // which is required because onNext updates views.
        mRxManager.add(carApi.getCarDetail(EmUtil.getEmployInfo().vehicleId).map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(context,true,false,object :NoErrSubscriberListener<CarRequest>{
                    // Only onNext is handled here; this listener type needs no error callback.
                    override fun onNext(data: CarRequest?) {
                        // Until this response arrives the handlers work on an empty request.
                        carRequest = data!!
                        showData()
                        // Runs after showData, so the fixed values overwrite whatever the server
                        // sent for those fields.
                        initBaseData()
                    }
                })))

    }
    /**
     * Each input is filled only when its field is non-null; otherwise the view keeps its current
     * text.
     */
    fun showData(){
        if (carRequest.ownerName != null){
            view.etOwnerName.setText(carRequest.ownerName)
        }
        if (carRequest.wheelBase != null){
            view.etWheelBase.setText(carRequest.wheelBase)
        }
        if (carRequest.vin != null){
            view.etVin.setText(carRequest.vin)
        }
        if (carRequest.engineId != null){
            view.etEngineId.setText(carRequest.engineId)
        }
        if (carRequest.engineDisplace != null){
            view.etEngineDisplace.setText(carRequest.engineDisplace)
        }
        if (carRequest.mileage != null){
            view.etMileage.setText(""+carRequest.mileage)
        }
        if (carRequest.certifyDateB != null){
            // Seconds are converted back to milliseconds for formatting, e.g. 1600000000 becomes
            // 1600000000000.
            view.tvCertifyDateB.text = TimeUtil.getTime("yyyy-MM-dd",carRequest.certifyDateB!!*1000)
        }
        if (carRequest.certifyDateA != null){
            view.tvCertifyDateA.text = TimeUtil.getTime("yyyy-MM-dd",carRequest.certifyDateA!!*1000)
        }
        if (carRequest.nextFixDate != null){
            view.tvNextFixDate.text = TimeUtil.getTime("yyyy-MM-dd",carRequest.nextFixDate!!*1000)
        }
        if (carRequest.fixDueDate != null){
            view.tvFixDueDate.text = TimeUtil.getTime("yyyy-MM-dd",carRequest.fixDueDate!!*1000)
        }
        // The range label appears only when both ends are known.
        if (carRequest.drivingLicenseDateStart != null && carRequest.drivingLicenseDateStop != null){
            view.tvDriverTime.text = TimeUtil.getTime("yyyy-MM-dd",carRequest.drivingLicenseDateStart!!*1000)+"至"+TimeUtil.getTime("yyyy-MM-dd",carRequest.drivingLicenseDateStop!!*1000)
        }
        if (carRequest.fuelType != null){
            view.tvFuelType.text = carRequest.fuelType
        }else{
            // No fuel type yet: derive it from the plate length (7 characters -> petrol, otherwise electric)
            if (!TextUtils.isEmpty(carRequest.vehicleNo)){
                // For example, a 7-character plate gives "汽油" and an 8-character plate gives "电";
                // an empty or null plate leaves the fuel type null.
                if (carRequest.vehicleNo!!.length == 7){
                    view.tvFuelType.text = "汽油"
                    carRequest.fuelType = "汽油"
                }else {
                    view.tvFuelType.text = "电"
                    carRequest.fuelType = "电"
                    // Electric vehicles get a displacement of "0" only when none was loaded, and
                    // both the input and the request are updated.
                    if (carRequest.engineDisplace == null){
                        view.etEngineDisplace.setText("0")
                        carRequest.engineDisplace = "0"
                    }
                }
            }
        }


    }
    /**
     * Sets fixed values on every detail load, whatever the server returned; none are shown in the
     * form, but they travel with the request on save.
     */
    fun initBaseData(){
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
}
