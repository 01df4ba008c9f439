/*
 * Lets the user pick a vehicle colour from a fixed list and returns it to the calling activity.
 * getLayoutId sets a light status bar on white before it returns the layout. The optional
 * "carName" extra is shown above the list. Tapping a row ends the activity with RESULT_OK and the
 * chosen name under the "color" extra.
 */
package com.dorralix.android.loginregister.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView

import com.evterel.component.base.RxBaseActivity
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.R
import kotlinx.android.synthetic.main.activity_color_list.*

class ColorListActivity : RxBaseActivity() {
    // Thirteen Chinese colour names in display order, with the catch-all "other" entry last. Both
    // the adapter and the click handler index this same list by row position, so they must keep
    // sharing it.
    var listColor:ArrayList<String> = arrayListOf("白色", "黑色",
        "银色", "灰色","红色","紫色", "金色", "黄色",
        "棕色", "橙色", "蓝色", "绿色",  "其他")
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_color_list
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Leaving by the back icon calls finish without setResult, so the caller gets no colour.
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }
        // isEmpty is true for a missing (null) extra as well as an empty string, so the car label
        // is hidden in both cases.
        if (TextUtils.isEmpty(intent.getStringExtra("carName"))) {
            tvCar.visibility = View.GONE
        } else {
            tvCar.visibility = View.VISIBLE
            tvCar.text = intent.getStringExtra("carName")
        }
        tv_title.text = "选择颜色"
        var adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listColor)
        listview.adapter = adapter

        listview.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            // The row position maps straight into listColor because the adapter was built from
            // this list in the same order.
            intent.putExtra("color",listColor[position])
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
