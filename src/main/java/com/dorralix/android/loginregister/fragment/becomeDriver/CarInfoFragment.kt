/*
 * Collects a would-be driver's vehicle details and hands them to the registration bridge. Tapping
 * a field opens a bottom dialog or the brand picker, and each choice is stored in a nullable field
 * and echoed into its TextView. The confirm button checks the inputs in screen order and toasts
 * the first missing one, else passes type, plate, colour, limit and seat count to
 * `birdge.addCarPhoto`. A plate-length watcher presets colour and limit. `finishCreateView` wires
 * every listener before reading the shared `RegisterRequest` from the host activity, and a request
 * with status 3 is prefilled through `showData`.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.BecomeDriverActivity
import com.dorralix.android.loginregister.activity.CarBrandsActivity
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge
import com.dorralix.android.loginregister.dialog.CarNoCodeDialog
import com.dorralix.android.loginregister.dialog.ComBottomDialog

/**
 * The four nullable selections below stay null until a dialog confirm, the plate watcher or
 * `showData` sets them; the confirm handler rejects any still empty.
 */
class CarInfoFragment : RxBaseFragment() {
    /**
     * 记录车辆类型
     */
    var vehicleType: String? = null

    /**
     * 车牌省份
     */
    var vehicleCode: String? = null

    /**
     * 车牌颜色
     */
    var plateColor: String? = null

    /**
     * 是否限行
     */
    var limitLine: String? = null

    /**
     * These fixed lists back the `ComBottomDialog` pickers, which report an index; the index is
     * read straight back from the same list, so order here decides what gets stored.
     */
    var listCarType: List<String> = listOf("小型轿车", "中型轿车", "高级轿车")
    var carNumberColors: List<String> = listOf("蓝色", "绿色")
    var limitDriver: List<String> = listOf("限行", "不限行")
    /**
     * Filled from the `province_list` array resource in `finishCreateView` and passed as is to
     * `CarNoCodeDialog`.
     */
    var listCarCode: ArrayList<String> = ArrayList()
    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_info
    }

    /**
     * Not assigned in this class, so it must be set before the confirm button is pressed; reading
     * an unset `lateinit` throws `UninitializedPropertyAccessException`.
     */
    lateinit var birdge: BecomeDriverActFraBirdge

    /**
     * Assigned near the end of `finishCreateView` from the host activity; the plate watcher writes
     * colour and limit into it directly.
     */
    lateinit var request: RegisterRequest


    /**
     * Wires the listeners first and reads `request` last, so no handler can run before `request`
     * is set.
     */
    override fun finishCreateView(state: Bundle?) {
        // Checks stop at the first failure and show its toast: appearance, type, plate code, plate
        // number, colour, limit, then seats.
        view!!.findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            val appearance = view!!.findViewById<TextView>(R.id.tv_car_appearance)
            if (TextUtils.isEmpty(appearance.text.toString())) {
                ToastUtil.showMessage(context, "请选择车辆外观")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(vehicleType)) {
                ToastUtil.showMessage(context, "请选择车辆类型")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(vehicleCode)) {
                ToastUtil.showMessage(context, "请选择牌照代码")
                return@setOnClickListener
            }
            val number: EditText = view!!.findViewById<EditText>(R.id.et_car_number)
            // The number typed after the code needs at least five characters, so "12345" passes
            // and "1234" is rejected.
            if (TextUtils.isEmpty(number.text.toString()) || view!!.findViewById<EditText>(R.id.et_car_number).text.length < 5) {
                ToastUtil.showMessage(context, "请输入正确车牌号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(plateColor)) {
                ToastUtil.showMessage(context, "请选择车牌颜色")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(limitLine)) {
                ToastUtil.showMessage(context, "请选择车辆是否限行")
                return@setOnClickListener
            }
            val limitSeats = view!!.findViewById<EditText>(R.id.et_limit_seats)
            if (TextUtils.isEmpty(limitSeats.text)) {
                ToastUtil.showMessage(context, "请输入核定载客数")
                return@setOnClickListener
            }
            // The plate sent is `vehicleCode` followed directly by the typed number, which
            // `showData` later splits at index 2. The seat text is parsed with `toInt()`.
            birdge.addCarPhoto(
                vehicleType!!,
                vehicleCode + view!!.findViewById<EditText>(R.id.et_car_number).text.toString(),
                plateColor!!,
                limitLine!!,
                view!!.findViewById<EditText>(R.id.et_limit_seats).text.toString().toInt()
            )
        }
        view!!.findViewById<EditText>(R.id.et_car_number).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The length is measured after trimming. A 5-character number sets blue and
                    // restricted, a 6-character one sets green and unrestricted, and other lengths
                    // leave earlier choices alone. The values go to the TextViews, the fields and
                    // `request` together, and a later manual pick in the dialogs can still
                    // override them.
                    if (s.toString().trim().length == 5) {
                        var tv_carNumber_color =
                            view!!.findViewById<TextView>(R.id.tv_carNumber_color)
                        tv_carNumber_color.setText("蓝色")
                        request.plateColor = "蓝色"
                        plateColor = "蓝色"
                        var tv_car_limit_driving =
                            view!!.findViewById<TextView>(R.id.tv_car_limit_driving)
                        tv_car_limit_driving.setText("限行")
                        request.limitLine = "限行"
                        limitLine = "限行"
                    } else if (s.toString().trim().length == 6) {
                        var tv_carNumber_color =
                            view!!.findViewById<TextView>(R.id.tv_carNumber_color)
                        tv_carNumber_color.setText("绿色")
                        request.plateColor = "绿色"
                        plateColor = "绿色"
                        var tv_car_limit_driving =
                            view!!.findViewById<TextView>(R.id.tv_car_limit_driving)
                        tv_car_limit_driving.setText("不限行")
                        request.limitLine = "不限行"
                        limitLine = "不限行"
                    }
                }
            }
        )
        //核定人数限制
        val filter = object : InputFilter {
            // Drops a chunk inserted at the start whose first non-blank character is "0" by
            // returning an empty replacement. Returning null keeps the input as typed.
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                if (!TextUtils.isEmpty(source)){
                    var stringEt = source.toString().trim()
                    var str = stringEt.substring(0, 1)
                    // With an empty field, typing "0" is dropped, so the count can't start with
                    // zero. "10" still works, because its "0" arrives at `dstart` 1.
                    if (str == "0" && dstart == 0){
                        return ""
                    }
                }
                return null
            }

        }
        val editText = view!!.findViewById<EditText>(R.id.et_limit_seats)
        // Filters run in array order, so the leading-zero check comes before the length cap. The
        // two-character cap limits the count to 99.
        editText.filters = arrayOf(filter, InputFilter.LengthFilter(2))

        view!!.findViewById<TextView>(R.id.tv_car_appearance).setOnClickListener {
            val intent = Intent(context, CarBrandsActivity::class.java)
            // The request code 153 must match the check in `onActivityResult`.
            activity!!.startActivityForResult(intent, 153)
        }

        view!!.findViewById<TextView>(R.id.tv_car_type).setOnClickListener {
            val carType = ComBottomDialog(
                context,
                listCarType,
                "请选择车辆类型"
            )
            carType.setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                override fun onItemClick(v: View, data: Int?) {
                    // Only the dialog's confirm button stores the picked index; any other click
                    // just dismisses, so the earlier choice remains.
                    if (v.id == R.id.button_sure) {
                        view!!.findViewById<TextView>(R.id.tv_car_type).text = listCarType[data!!]
                        vehicleType = listCarType[data]
                        carType.dismiss()
                    } else {
                        carType.dismiss()
                    }
                }
            })
            carType.show()
        }
        // This local array shadows the field; `this.listCarCode` below is the field that receives
        // the entries.
        val listCarCode = resources.getStringArray(R.array.province_list)
        this.listCarCode.addAll(listCarCode)

        view!!.findViewById<TextView>(R.id.tv_car_number_code).setOnClickListener {
            val codeDialog = CarNoCodeDialog(
                context,
                this.listCarCode,
                "请选择牌照代码"
            )
            codeDialog.setMyItemClicklistener(object : CarNoCodeDialog.OnMyItemClickListener {
                override fun onItemClick(v: View, data: String?) {
                    if (v.id == R.id.button_sure) {
                        // Unlike `ComBottomDialog`, this dialog passes the chosen code string
                        // itself rather than an index.
                        view!!.findViewById<TextView>(R.id.tv_car_number_code).text = data
                        vehicleCode = data
                        codeDialog.dismiss()
                    } else {
                        codeDialog.dismiss()
                    }
                }
            })
            codeDialog.show()
        }
        view!!.findViewById<TextView>(R.id.tv_carNumber_color).setOnClickListener {
            val colorDialog = ComBottomDialog(
                context,
                carNumberColors,
                "请选择车牌颜色"
            )
            colorDialog.setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                override fun onItemClick(v: View, data: Int?) {
                    if (v.id == R.id.button_sure) {
                        view!!.findViewById<TextView>(R.id.tv_carNumber_color).text =
                            carNumberColors[data!!]
                        plateColor = carNumberColors[data]
                        colorDialog.dismiss()
                    } else {
                        colorDialog.dismiss()
                    }
                }
            })
            colorDialog.show()
        }
        view!!.findViewById<TextView>(R.id.tv_car_limit_driving).setOnClickListener {
            val limitDialog = ComBottomDialog(
                context,
                limitDriver,
                "请选择是否限行"
            )
            limitDialog.setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                override fun onItemClick(v: View, data: Int?) {
                    if (v.id == R.id.button_sure) {
                        view!!.findViewById<TextView>(R.id.tv_car_limit_driving).text =
                            limitDriver[data!!]
                        limitLine = limitDriver[data]
                        limitDialog.dismiss()
                    } else {
                        limitDialog.dismiss()
                    }
                }
            })
            limitDialog.show()
        }
        // The cast throws `ClassCastException` if the fragment is hosted by any other activity.
        request = (activity as BecomeDriverActivity).registerRequest
        // Only status 3 prefills the form from the request; for any other status the fields start
        // empty.
        if (request.status == 3) {
            showData()
        }
    }

    /**
     * Copies a stored request back into the fields and views so the confirm checks pass without
     * re-entry. It needs `vehicleNo` to be non-null and at least two characters long.
     */
    private fun showData() {
        vehicleType = request.vehicleType
        // The first two characters become the plate code, so "AB12345" yields "AB" here and
        // "12345" in the number field.
        vehicleCode = request.vehicleNo!!.substring(0, 2)
        plateColor = request.plateColor
        limitLine = request.limitLine
        view!!.findViewById<TextView>(R.id.tv_car_appearance).text =
            request.brand + "/" + request.model + "/" + request.vehicleColor
        view!!.findViewById<TextView>(R.id.tv_car_type).text = request.vehicleType
        view!!.findViewById<TextView>(R.id.tv_car_number_code).text = vehicleCode
        // This `setText` triggers the plate watcher. A 5- or 6-character remainder such as "12345"
        // therefore overwrites `plateColor`, `limitLine` and the request's copies with the
        // watcher's defaults before the next two lines read them back.
        view!!.findViewById<EditText>(R.id.et_car_number).setText(
            request.vehicleNo!!.substring(
                2,
                request.vehicleNo!!.length
            )
        )
        view!!.findViewById<TextView>(R.id.tv_carNumber_color).text = request.plateColor
        view!!.findViewById<TextView>(R.id.tv_car_limit_driving).text = request.limitLine
        // A stored seat count appears directly in the field; none leaves it empty.
        view!!.findViewById<EditText>(R.id.et_limit_seats).setText(request.seats?.toString())
    }

    /**
     * Fills only the appearance text from the "brands" extra; the confirm check only requires that
     * this text is non-empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, or a cancelled result, leave the appearance unchanged. `data` is
        // asserted non-null when the result is OK.
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            view!!.findViewById<TextView>(R.id.tv_car_appearance).text =
                data!!.getStringExtra("brands")
        }
    }

}
