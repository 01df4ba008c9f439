/*
 * Loads a captcha image keyed by a fresh random key, opens the keyboard on the code input, and
 * hands the typed code plus that key to the bridge. Tapping the image makes a new key and reloads
 * it, so a later submit pairs with the latest image.
 */
package com.dorralix.android.loginregister.fragment

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import com.bumptech.glide.Glide
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bridge.CodeLoginActFraBridge
import kotlinx.android.synthetic.main.fragment_input_img_code.*

class InputImgCodeFragment : RxBaseFragment() {

    lateinit var imagecode: String
    lateinit var randomNum: String

    lateinit var bridge: CodeLoginActFraBridge

    override fun getLayoutResId(): Int {
        return R.layout.fragment_input_img_code
    }

    override fun finishCreateView(state: Bundle?) {
        getImgCode()
        iv_img_code.setOnClickListener {
            getImgCode()
        }

        // Waits 100 ms before focusing the input and showing the soft keyboard.
        input_code.postDelayed({
            (context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?)?.run {
                input_code.requestFocus()
                showSoftInput(input_code, 0)
            }
        }, 100)

        input_code.onCodeListener = {
            imagecode = it
            bridge.sendCode(imagecode, randomNum)
        }
    }

    private fun getImgCode() {
        // The key is the current milliseconds followed by a number from 100000 to 999999, because
        // 1 + 9 * random lies in [1, 10).
        randomNum = (System.currentTimeMillis().toString()) + ((1 + 9 * Math.random()) * 100000).toInt()
        //根据验证码URL拼装生成生成带有验证码的ImageView
        Glide.with(this)
            .load(Config.HOST + "api/v1/system/captcha/code/" + randomNum)
            .into(iv_img_code)
    }
}
