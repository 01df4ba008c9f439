/*
 * Collects a would-be driver's real name, ID card number, ID validity period and three ID photos,
 * then checks them when the confirm button is tapped and passes them to birdge. finishCreateView
 * wires every listener, then reads the activity's registerRequest. When that request has status 3,
 * showData prefills the fields and loads saved photos with Glide. The date dialog writes start and
 * end as yyyy-MM-dd strings, which the confirm handler later requires. Tapping a photo hides its
 * overlay and hands the tapped ImageView to birdge.takePhoto.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.EditTextUtils
import com.evterel.component.utils.IdCardVerification
import com.evterel.component.utils.TimeUtil
import com.evterel.component.utils.ToastUtil
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.BecomeDriverActivity
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge
import com.evterel.personal.widget.DateRangePickerDialog
import com.evterel.personal.widget.Status
import com.evterel.personal.widget.Type
import kotlinx.android.synthetic.main.fragment_driver_info.*

class DriverInfoFragment : RxBaseFragment() {

    // Not assigned in this class; it must be set before any confirm or photo tap, or Kotlin throws
    // UninitializedPropertyAccessException.
    lateinit var birdge: BecomeDriverActFraBirdge

    // Stays null until a range is picked or showData copies it from request; confirm rejects null
    // or empty values.
    var start: String? = null
    var end: String? = null

    // Set near the end of finishCreateView by casting the host activity, so the host must be a
    // BecomeDriverActivity.
    lateinit var request: RegisterRequest

    override fun getLayoutResId(): Int {
        return R.layout.fragment_driver_info
    }

    override fun finishCreateView(state: Bundle?) {

        tv_choose_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // A new dialog is built on every tap, so no picker state carries over between
                // taps.
                val utilsDialog = DateRangePickerDialog(context, Type.Double, Status.Start)

                utilsDialog.setTimeCallBack(object : DateRangePickerDialog.TimeCallBack {
                    override fun onItemClick(start: Long, end: Long?) {
                        // Both bounds are formatted with the same yyyy-MM-dd pattern that showData
                        // later copies back from request.
                        this@DriverInfoFragment.start = TimeUtil.getTime("yyyy-MM-dd", start)
                        this@DriverInfoFragment.end = TimeUtil.getTime("yyyy-MM-dd", end!!)
                        // The label shows the two formatted dates joined by a fixed separator
                        // character.
                        tv_choose_time.text =
                                "${TimeUtil.getTime("yyyy-MM-dd", start)}至${TimeUtil.getTime(
                                    "yyyy-MM-dd",
                                    end
                                )}"
                        utilsDialog.dismiss()
                    }
                })

                utilsDialog.show()
            }
        })

        // Checks run in order: name, ID number, validity dates. The first failure shows a toast
        // and returns, so later checks and the bridge call are skipped.
        button_sure.setOnClickListener {

            val name = et_name.text.toString()

            if (TextUtils.isEmpty(name)) {
                ToastUtil.showMessage(context, "请输入您的真实姓名")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_idcard.text.toString())) {
                ToastUtil.showMessage(context, "请输入您的身份证号码")
                return@setOnClickListener
            } else {
                // The validator returns a message string rather than a boolean; only "200"
                // passes, and any other text is shown to the user as the error.
                if (IdCardVerification.IDCardValidate(et_idcard.text.toString()) != "200") {
                    // The validator is called a second time to get the message that the toast
                    // displays.
                    ToastUtil.showMessage(context, IdCardVerification.IDCardValidate(et_idcard.text.toString()))
                    return@setOnClickListener
                }
            }

            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                ToastUtil.showMessage(context, "请输入身份证有效期")
                return@setOnClickListener
            }

            // The raw, untrimmed ID text is passed on together with the stored date strings.
            birdge.toDriverData(name, et_idcard.text.toString(), start, end)
        }

        // Only Chinese characters are accepted for the real name
        val et_name_filter = object : InputFilter {
            // If any inserted character fails the check, returning "" drops the whole chunk, so
            // pasting mixed text inserts nothing. Returning null keeps the input unchanged.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                for (index in start until end) {
                    if (!EditTextUtils.isChinese(source[index])) {
                        return ""
                    }
                }
                return null
            }
        }
        // The length filter runs after the character filter and caps the name at 10 characters.
        val et_name_filter_num = InputFilter.LengthFilter(10)
        et_name.filters = arrayOf<InputFilter>(et_name_filter, et_name_filter_num)


        iv_id_card_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The overlay is hidden before capture starts, whatever the capture result turns
                // out to be.
                rel_id_card_positive.visibility = View.GONE
                birdge.takePhoto(iv_id_card_positive)
            }
        })

        iv_id_card_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                rel_id_card_back.visibility = View.GONE
                birdge.takePhoto(iv_id_card_back)
            }
        })

        iv_id_card_handheld.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                rel_id_card_handheld.visibility = View.GONE
                birdge.takePhoto(iv_id_card_handheld)
            }
        })

        request = (activity as BecomeDriverActivity).registerRequest

        // Only status 3 prefills the form; any other status leaves it empty.
        if (request.status == 3) {
            showData()
        }

    }

    // Only the front-of-card view id hides its overlay; other ids cause no change.
    fun imgUpdateScussed(view: ImageView) {
        when (view.id) {
            R.id.iv_id_card_positive -> rel_id_card_positive.visibility = View.GONE
        }
    }

    private fun showData() {

        // Copying the saved dates lets confirm pass without picking the range again.
        start = request.startIdCard
        end = request.endIdCard

        et_name.setText(request.realName)
        et_idcard.setText(request.idCard)

        // The label is set only when both dates exist; otherwise it keeps its layout text.
        if (request.startIdCard != null && request.endIdCard != null) {
            tv_choose_time.text = "${request.startIdCard}至${request.endIdCard}"
        }

        if (!TextUtils.isEmpty(request.idCardPath)) {
            // The URL is IMG_SERVER, then the stored path, then IMG_PATH. context!! throws if the
            // fragment is detached.
            Glide.with(context!!).load(Config.IMG_SERVER + request.idCardPath + Config.IMG_PATH)
                .apply(RequestOptions()).into(iv_id_card_positive)
            rel_id_card_positive.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(request.idCardBackPath)) {
            Glide.with(context!!).load(Config.IMG_SERVER + request.idCardBackPath + Config.IMG_PATH)
                .apply(RequestOptions()).into(iv_id_card_back)
            rel_id_card_back.visibility = View.GONE
        }

        // The full-body photo path is loaded into the handheld view.
        if (!TextUtils.isEmpty(request.fullBodyPath)) {
            Glide.with(context!!).load(Config.IMG_SERVER + request.fullBodyPath + Config.IMG_PATH)
                .apply(RequestOptions()).into(iv_id_card_handheld)
            rel_id_card_handheld.visibility = View.GONE
        }
    }
}
