/*
 * Runs the screen for setting a login password for phone. The field is typed on a SafeKeyboard
 * bound to a placeholder layout. An eye icon switches between hidden and shown text. The confirm
 * button is enabled only while the field holds at least 6 non-blank characters. On confirm,
 * CheckPassword.checkPasswordRule validates the text. Failure shows a toast; success passes the
 * text to bridge.setPassword. phone and bridge must be set before the view is created, and the
 * hint uses phone only after it has been masked.
 */
package com.dorralix.android.loginregister.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.CheckPassword
import com.evterel.component.utils.StringUtils
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.LoadingButton
import com.evterel.component.widget.keyboard.SafeKeyboard
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bridge.CodeLoginActFraBridge

/**
 * 设置登录密码的界面
 */
class SetLoginPasswordFragment : RxBaseFragment() {

    /**
     * True means the password is shown as plain text. It starts false, and each eye tap flips it.
     */
    var eyeOn = false
    lateinit var phone: String
    private lateinit var safeKeyboard: SafeKeyboard

    lateinit var bridge: CodeLoginActFraBridge

    override fun getLayoutResId(): Int {
        return R.layout.fragment_set_login_password
    }

    override fun finishCreateView(state: Bundle?) {
        initEye()
        initKeyBoard()
        initEdit()
        //配置显示的手机号（中间4位隐藏）
        if (StringUtils.isNotBlank(phone) && phone.length == 11) {
            // Example: "13812345678" becomes "138****5678". The field itself is overwritten, and
            // masking the 11-character result again leaves it unchanged.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11)
        }
        view!!.findViewById<TextView>(R.id.tv_phone_hint).text =
                 "请设置账户 $phone 的登陆密码"
        //配置确定按钮的事件
        view!!.findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            //校验并提交密码
            val password = view!!.findViewById<EditText>(R.id.login_et_password).text.toString()
            // The button state checks only length, so this is the full format check. On failure,
            // nothing is sent.
            if (!CheckPassword.checkPasswordRule(password)) {
                ToastUtil.showMessage(context,"请输入正确格式的密码")
                return@setOnClickListener
            }
            // The text is read again from the field, so it matches what was validated a moment
            // earlier.
            bridge.setPassword(view!!.findViewById<EditText>(R.id.login_et_password).text.toString())
        }
    }

    private fun initKeyBoard() {
        // The keyboard is bound to the placeholder layout and to the password field it types into.
        safeKeyboard = SafeKeyboard(context,  view!!.findViewById<LinearLayout>(R.id.keyboardViewPlace),view!!.findViewById<EditText>(R.id.login_et_password))
        safeKeyboard.setDelDrawable(resources.getDrawable(R.drawable.icon_del))
        safeKeyboard.setLowDrawable(resources.getDrawable(R.drawable.icon_capital_default))
        safeKeyboard.setUpDrawable(resources.getDrawable(R.drawable.icon_capital_selected))
    }

    private fun initEdit() {
        view!!.findViewById<EditText>(R.id.login_et_password).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && StringUtils.isNotBlank(editable.toString())) {
                    // Examples: "12345" disables the button, "123456" enables it, and six spaces
                    // count as blank, so the button stays disabled.
                    view!!.findViewById<LoadingButton>(R.id.button_sure).isEnabled = view!!.findViewById<EditText>(R.id.login_et_password).text.toString().length >= 6
                } else {
                    view!!.findViewById<LoadingButton>(R.id.button_sure).isEnabled = false
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
        })
    }

    private fun initEye() {
        view!!.findViewById<ImageView>(R.id.eye).setOnClickListener {
            if (eyeOn) {
                view!!.findViewById<ImageView>(R.id.eye).setImageResource(R.mipmap.icon_password_hidden)
                eyeOn = false
                //改变输入效果
                view!!.findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                view!!.findViewById<ImageView>(R.id.eye).setImageResource(R.mipmap.icon_password_display)
                eyeOn = true
                //改变输入效果
                view!!.findViewById<EditText>(R.id.login_et_password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            //设置光标位置
            val password = view!!.findViewById<EditText>(R.id.login_et_password).text.toString()
            // After the mode switch, the cursor is put back at the end of a non-empty password.
            if (StringUtils.isNotBlank(password)) {
                view!!.findViewById<EditText>(R.id.login_et_password).setSelection(password.length)
            }
        }
    }
}
