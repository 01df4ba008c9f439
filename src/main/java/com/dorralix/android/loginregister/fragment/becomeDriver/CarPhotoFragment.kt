/*
 * Lets a driver applicant fill two photo slots, the vehicle license front and the car photo, and
 * then submit them. Tapping a slot hides that slot's overlay and passes its ImageView to the
 * bridge's takePhoto. The confirm button calls the bridge's commitData. When the view is built,
 * the fragment reads the host BecomeDriverActivity's registerRequest, and for status 3 it loads
 * the stored image paths into the slots through Glide.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.BecomeDriverActivity
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge

class CarPhotoFragment : RxBaseFragment() {

    /**
     * Must be assigned by the host before any tap, since reading an unset lateinit property
     * throws.
     */
    lateinit var birdge: BecomeDriverActFraBirdge
    lateinit var request: RegisterRequest
    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_photo
    }

    override fun finishCreateView(state: Bundle?) {
        view!!.findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            birdge.commitData()
        }
        view!!.findViewById<ImageView>(R.id.iv_vehicle_license_positive).setOnClickListener {
            view!!.findViewById<RelativeLayout>(R.id.rel_vehicle_license_positive).visibility = View.GONE
            birdge.takePhoto(view!!.findViewById<ImageView>(R.id.iv_vehicle_license_positive))
        }
        view!!.findViewById<ImageView>(R.id.iv_car_photo).setOnClickListener {
            view!!.findViewById<RelativeLayout>(R.id.rel_car_photo).visibility = View.GONE
            birdge.takePhoto(view!!.findViewById<ImageView>(R.id.iv_car_photo))
        }
        // The cast throws if the host activity is not BecomeDriverActivity.
        request = (activity as BecomeDriverActivity).registerRequest
        // status 3: previously submitted data is shown again
        if (request.status != null && request.status == 3){
            showData()
        }
    }

    private fun showData(){
        // Each slot is filled only when its path is non-empty, so a blank slot keeps its overlay
        // visible as the prompt to take a photo.
        if (!TextUtils.isEmpty(request!!.drivingLicensePath)) {
            // The image URL is the server prefix, the stored path and the suffix joined in that
            // order.
            Glide.with(context!!)
                    .load(Config.IMG_SERVER + request!!.drivingLicensePath + Config.IMG_PATH)
                    .apply(RequestOptions())
                    .into(view!!.findViewById<ImageView>(R.id.iv_vehicle_license_positive))
            view!!.findViewById<RelativeLayout>(R.id.rel_vehicle_license_positive).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(request!!.photo)) {
            Glide.with(context!!)
                    .load(Config.IMG_SERVER + request!!.photo + Config.IMG_PATH)
                    .apply(RequestOptions())
                    .into(view!!.findViewById<ImageView>(R.id.iv_car_photo))
            view!!.findViewById<RelativeLayout>(R.id.rel_car_photo).visibility = View.GONE
        }
    }
}
