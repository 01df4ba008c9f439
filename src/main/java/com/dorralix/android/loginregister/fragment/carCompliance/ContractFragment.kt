/*
 * Shows and saves a driver's training contract form for the logged-in employee. Opening the view
 * wires the pickers and the submit button, then loads any saved contract into the shared
 * carRequest and the fields. The date picker and both time pickers write into carRequest and
 * recompute the whole-hour duration. Submitting sends carRequest to the server. On success,
 * special and carpool drivers continue through the bridge, and everyone else closes the activity.
 */
package com.dorralix.android.loginregister.fragment.carCompliance

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TimePicker

import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.TimeUtil.getTime
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bridge.CarComplianceActFraBridge
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type

import kotlinx.android.synthetic.main.fragment_contract.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ContractFragment : RxBaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_contract
    }

    /**
     * This must be assigned before a save succeeds for a special or carpool driver, since the
     * success handler calls it; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var birdge: CarComplianceActFraBridge

    /**
     * The pickers, the button and the loader all share this state. The loader replaces the whole
     * object, so picks made before the load returns are dropped.
     */
    var carRequest = CarRequest()

    override fun finishCreateView(state: Bundle?) {
        button_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are read only at click time, so typing alone never changes carRequest.
                carRequest.courseName = etClassName.text.toString()
                // An empty duration keeps the previous value. Otherwise the text must be a whole
                // number, as calculateTime and showData write it.
                if (!TextUtils.isEmpty(etTimes.text.toString())) {
                    carRequest.duration = etTimes.text.toString().toInt()
                }
                saveOrUpdate()
            }
        })

        tv_choose_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pickerDialog = DateRangePickerDialog(context, Type.Single, Status.BeforeNow)
                pickerDialog.setTimeCallBack { startTime, endTime ->
                    carRequest.courseDate = startTime / 1000
                    tv_choose_time.text = getTime("yyyy-MM-dd", startTime)
                    calculateTime()
                    pickerDialog.dismiss()
                }
                pickerDialog.show()
            }
        })

        tv_start_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                        // Only the minute is zero-padded, giving "9:05" or "14:30". calculateTime
                        // splits on the colon, so this "h:mm" shape must be kept.
                        if (minute < 10) {
                            tv_start_time.text = "${hour}:0${minute}"
                            carRequest.startTime = "${hour}:0${minute}"
                        } else {
                            tv_start_time.text = "${hour}:${minute}"
                            carRequest.startTime = "${hour}:${minute}"
                        }
                        calculateTime()
                    }
                }, 0, 0, true).show()
            }
        })

        tv_end_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This mirrors the start-time handler but fills stopTime.
                TimePickerDialog(context, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                        if (minute < 10) {
                            tv_end_time.text = "${hour}:0${minute}"
                            carRequest.stopTime = "${hour}:0${minute}"
                        } else {
                            tv_end_time.text = "${hour}:${minute}"
                            carRequest.stopTime = "${hour}:${minute}"
                        }
                        calculateTime()
                    }
                }, 0, 0, true).show()
            }
        })
        // Loading starts after every listener is set, and its reply is delivered on the main
        // thread.
        contractByDriverId()
        // The duration is only derived from the times or loaded from the server, never typed.
        etTimes.isEnabled = false
        //专车和拼车：保存并进入下一步；其他：保存并提醒管理员
        if (EmUtil.getEmployInfo().serviceType == "special"
                || EmUtil.getEmployInfo().serviceType == "carpool") {
            // The label matches the branch taken in saveOrUpdate after a successful save.
            button_sure.setText("保存并进入下一步")
        } else {
            button_sure.setText("保存并提醒管理员")
        }
    }

    private fun contractByDriverId() {
        var service = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        var observable = service.contractByDriverId(EmUtil.getEmployId())
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The subscription is added to mRxManager, and only onNext is handled here.
        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, object : NoErrSubscriberListener<CarRequest> {
            override fun onNext(t: CarRequest?) {
                if (t != null) {
                    // With a saved contract the form is filled from it; with none an empty
                    // CarRequest is used, as it is until the call succeeds.
                    carRequest = t
                    showData()
                } else {
                    carRequest = CarRequest()
                }
            }
        })))
    }

    fun showData() {
        etClassName.setText(carRequest.courseName)
        if (carRequest.courseDate != null) {
            // Stored seconds are turned back into milliseconds for formatting.
            tv_choose_time.text = getTime("yyyy-MM-dd", carRequest.courseDate!! * 1000)
        }
        if (carRequest.startTime != null) {
            tv_start_time.text = carRequest.startTime
        }
        if (carRequest.stopTime != null) {
            tv_end_time.text = carRequest.stopTime
        }
        // A saved duration wins; it is recomputed only when the server sent none.
        if (carRequest.duration != null) {
            etTimes.setText("${carRequest.duration}")
        } else {
            calculateTime()
        }
    }

    /**
     * This needs a start time, a stop time and a date; until all three are set, the field keeps
     * its previous text.
     */
    fun calculateTime() {
        if (carRequest.startTime == null) {
            return
        }
        if (carRequest.stopTime != null && carRequest.courseDate != null) {
            // The day is formatted to a date string and then combined with the hour and minute
            // parsed from the "h:mm" text, giving a timestamp treated as milliseconds.
            val nowdeEndTime = getTime(getTime("yyyy-MM-dd", carRequest.courseDate!! * 1000),
                    carRequest.stopTime!!.split(":")[0].toInt(),
                    carRequest.stopTime!!.split(":")[1].toInt())
            val nowStartTime = getTime(getTime("yyyy-MM-dd", carRequest.courseDate!! * 1000),
                    carRequest.startTime!!.split(":")[0].toInt(),
                    carRequest.startTime!!.split(":")[1].toInt())
            val nowTime = nowdeEndTime - nowStartTime
            // Integer division gives whole hours, truncating: 8:00 to 10:30 is 9,000,000 ms, shown
            // as 2.
            etTimes.setText("${nowTime / 3600 / 1000}"
            )
        }
    }


    private fun saveOrUpdate() {
        var service = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
        // contractType is never set by this form, so it carries whatever the loaded contract held
        // or the CarRequest default.
        var observable = service.saveOrUpdate(EmUtil.getEmployId(), EmUtil.getEmployInfo().companyId
                , EmUtil.getEmployInfo().groupId, carRequest.courseName, carRequest.courseDate, carRequest.startTime, carRequest.stopTime, carRequest.duration, carRequest.contractType)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, object : NoErrSubscriberListener<Any> {
            override fun onNext(t: Any?) {
                // The service type is read again at reply time, so the branch follows the current
                // employee info.
                if (EmUtil.getEmployInfo().serviceType == "special"
                        || EmUtil.getEmployInfo().serviceType == "carpool") {
                    birdge.saveContract()
                } else {
                    // The fragment must still be attached when the reply arrives, or the non-null
                    // assertion throws.
                    activity!!.finish()
                }
            }
        })))
    }

}
