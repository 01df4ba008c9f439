/*
 * Collects an 11-digit phone number and an agreement checkbox, and enables the confirm button only
 * when both are satisfied. Confirm then passes the number and the button to the bridge. The text
 * watcher requires a leading 1, toggles the clear icon and hides the keyboard at 11 characters.
 * Every input or checkbox change ends in checkBtnEnable.
 */
package com.dorralix.android.loginregister.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.evterel.component.activity.WebActivity
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.PhoneUtil
import com.evterel.component.utils.StringUtils
import com.evterel.component.utils.ToastUtil
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bridge.CodeLoginActFraBridge
import kotlinx.android.synthetic.main.fragment_input_phone.*

class InputPhoneFragment : RxBaseFragment() {

    lateinit var bridge: CodeLoginActFraBridge
    var isAgree = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_input_phone
    }

    override fun finishCreateView(state: Bundle?) {
        initEdit()
        iv_clean.setOnClickListener {
            login_et_account.setText(null)
        }
        iv_check.setOnClickListener {
            // Flips the agreement flag and swaps the radio icon to match, before re-checking the
            // button.
            isAgree = if (isAgree) {
                iv_check.setImageResource(R.mipmap.icon_radio_unselected)
                false
            } else {
                iv_check.setImageResource(R.mipmap.icon_radio_selected)
                true
            }
            checkBtnEnable()
        }
        // Syncs the icon with isAgree, which as a field can outlive a recreated view.
        if (isAgree) {
            iv_check.setImageResource(R.mipmap.icon_radio_selected)
        } else {
            iv_check.setImageResource(R.mipmap.icon_radio_unselected)
        }
        button_sure.setOnClickListener {
            bridge.getSystemConfig(login_et_account.text.toString(), button_sure)
        }
        tv_notice.setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("titleRes", R.string.login_agreement)
            intent.putExtra("articleName", "driverLogin")
            startActivity(intent)
        }
        checkBtnEnable()
    }

    private fun initEdit() {
        login_et_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isNotBlank(s.toString())) {
                    if (s.toString().substring(0, 1) != "1") {
                        // Clearing the text fires this watcher again with empty text, which hides
                        // the clear icon and re-evaluates the button.
                        login_et_account.setText("")
                        ToastUtil.showMessage(context, "请输入正确的电话号码")
                        return
                    }
                    iv_clean.visibility = View.VISIBLE
                } else {
                    iv_clean.visibility = View.GONE
                }
                // At exactly 11 characters the input counts as complete, so focus leaves the field
                // and the keyboard closes.
                if (StringUtils.isNotBlank(s.toString()) && s.toString().length == 11) {
                    login_et_account.clearFocus()
                    PhoneUtil.hideKeyboard(context as Activity?)
                }
                checkBtnEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun checkBtnEnable() {
        // With the box checked, "1381234567" (10 characters) keeps the button disabled, and one
        // more digit enables it.
        button_sure.isEnabled = isAgree && StringUtils.isNotBlank(login_et_account.text.toString()) && login_et_account.text.toString().length == 11
    }
}
