/*
 * Shows and edits a vehicle's operating details on a shared CarRequest, then hands the request
 * back through the bridge when the sure button is tapped. showData must run first, because it is
 * the only place carRequest is set and every listener reads or writes it. The bridge must also be
 * assigned by the host before the sure button or the photo is tapped. Dates are kept in seconds on
 * the request and shown as a yyyy-MM-dd range joined by "至".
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
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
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

class OperateFragment : RxBaseFragment() {
    /**
     * Assigned only in showData, so any listener that fires before that throws, as lateinit
     * requires.
     */
    lateinit var carRequest: CarRequest


    /**
     * Handles saving the form and taking the photo; it is never assigned in this class.
     */
    lateinit var birdge: CarComplianceActFraBridge
    override fun getLayoutResId(): Int = R.layout.fragment_operate

    override fun finishCreateView(state: Bundle?) {
        requireView().findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {

            carRequest.certificate = requireView().findViewById<EditText>(R.id.etCertificate).text.toString()

            carRequest.transAgency = requireView().findViewById<EditText>(R.id.etTransAgency).text.toString()

            carRequest.transArea = requireView().findViewById<TextView>(R.id.tvTransArea).text.toString()
            // Copies the start date only when one is set, so an existing activationDateB is left
            // alone if no range was picked.
            if (carRequest.transDateStart != null) carRequest.activationDateB = carRequest.transDateStart
            birdge.saveOperateInfo(carRequest)
        }
        requireView().findViewById<ImageView>(R.id.ivTransPhoto).setOnClickListener {
            // Hides the overlay over the image before the bridge fills the ImageView with the new
            // photo.
            requireView().findViewById<RelativeLayout>(R.id.relTransPhoto).visibility = View.GONE

            birdge.takePhoto(requireView().findViewById<ImageView>(R.id.ivTransPhoto))
        }

        requireView().findViewById<TextView>(R.id.tvTransArea).setOnClickListener {
            val selector: BottomDialog = BottomDialog(context)
            selector.setOnAddressSelectedListener(object : OnAddressSelectedListener {
                override fun onAddressSelected(province: Province, city: City, county: County?) {
                    // With no county the text is just the province and city names, since the null
                    // county adds an empty string.
                    requireView().findViewById<TextView>(R.id.tvTransArea).text = province.name + city.name + (county?.name ?: "")
                    if (selector.isShowing) selector.dismiss()
                }
            })
            selector.show()
        }
        requireView().findViewById<TextView>(R.id.tv_choose_time).setOnClickListener {
            var dialog = DateRangePickerDialog(
                    context,
                    Type.Double, state = Status.Start)
            dialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {

                override fun onItemClick(startTime: Long, endTime: Long?) {
                    // Picker returns milliseconds; the request stores seconds
                    carRequest.transDateStart = startTime / 1000
                    // Both bounds are cut to whole seconds, so 1700000000999 ms is stored as
                    // 1700000000.
                    carRequest.transDateStop = endTime!! / 1000
                    requireView().findViewById<TextView>(R.id.tv_choose_time).text = "${TimeUtil.getTime("yyyy-MM-dd", startTime)}" + "至" +
                            "${TimeUtil.getTime("yyyy-MM-dd", endTime)}"


                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    fun showData(carRequest: CarRequest) {
        this.carRequest = carRequest
        if (!isAdded) {
            // Not attached yet; try again shortly
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // Passes the stored request again and repeats every 300 ms for as long as the
                    // fragment stays unattached.
                    showData(this@OperateFragment.carRequest)
                }
            }, 300)
            return
        }
        // Builds the image URL as the server prefix, then the stored photo path, then the path
        // suffix, and hides the overlay only when a photo exists.
        if (!TextUtils.isEmpty(carRequest.transPhoto)) {
            Glide.with(requireContext()).load(Config.IMG_SERVER + carRequest.transPhoto + Config.IMG_PATH).apply(RequestOptions()).into(requireView().findViewById<ImageView>(R.id.ivTransPhoto))
            requireView().findViewById<RelativeLayout>(R.id.relTransPhoto).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.etCertificate)?.setText(carRequest.certificate)
        requireView().findViewById<EditText>(R.id.etTransAgency)?.setText(carRequest.transAgency)
        requireView().findViewById<TextView>(R.id.tvTransArea)?.setText(carRequest.transArea)
        // Seconds are multiplied back to milliseconds for formatting, and the range is shown only
        // when both ends are set.
        if (carRequest.transDateStart != null && carRequest.transDateStop != null)
            requireView().findViewById<TextView>(R.id.tv_choose_time).text = "${TimeUtil.getTime("yyyy-MM-dd", carRequest.transDateStart!! * 1000)}" + "至" +
                    "${TimeUtil.getTime("yyyy-MM-dd", carRequest.transDateStop!! * 1000)}"

    }

}
