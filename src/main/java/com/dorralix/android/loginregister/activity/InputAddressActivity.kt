/*
 * Collects an address in two parts: a region picked from a province/city/county bottom dialog, and
 * a free-text detail line. Each tap on tv_address builds a fresh BottomDialog. Its listener writes
 * the joined region names into tv_address and then closes the dialog. The confirm button checks
 * that both parts are present. It then returns them joined with no separator under the "address"
 * result extra.
 */
package com.dorralix.android.loginregister.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province

import com.evterel.component.base.RxBaseActivity
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.ToastUtil
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.R
import kotlinx.android.synthetic.main.activity_input_address.*

class InputAddressActivity : RxBaseActivity() {
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_input_address
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }
   // Assigned only when tv_address is tapped, and the selection listener reads it. Being lateinit,
   // it must not be read before the first tap.
   lateinit var bottomDialog: BottomDialog
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }
        tv_title.text = "填写地址"
        tv_address.setOnClickListener {
            // A new dialog is created on every tap, so each time the picker opens from its start
            // rather than from a previous selection.
            bottomDialog = BottomDialog(this)
            bottomDialog.setOnAddressSelectedListener(object : chihane.jdaddressselector.OnAddressSelectedListener {
                override fun onAddressSelected(province: Province?, city: City?, county: County?) {
                    // The names are joined with no separator; a city with no county level
                    // reports a null county and is joined without one.
                    tv_address.text = province!!.name + city!!.name + (county?.name ?: "")
                    if (bottomDialog.isShowing){
                        bottomDialog.dismiss()
                    }
                }
            })
            bottomDialog.show()
        }
        button_sure.setOnClickListener {
            // tv_address stays empty until a region is selected, so this check is what forces the
            // picker to be used. It runs before the detail field is checked, so only the first
            // missing part is reported.
            if (TextUtils.isEmpty(tv_address.text.toString())){
                ToastUtil.showMessage(this,"请选择地区")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_detail.text.toString())){
                ToastUtil.showMessage(this,"请输入详细地址")
                return@setOnClickListener
            }
            // The region text and the detail are joined directly. For example, region "AB" and
            // detail "12" are returned as "AB12".
            setResult(RESULT_OK,Intent().putExtra("address",tv_address.text.toString()+et_detail.text.toString()))
            finish()
        }
    }
}
