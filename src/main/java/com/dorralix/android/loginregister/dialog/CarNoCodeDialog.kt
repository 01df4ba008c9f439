/*
 * Shows a bottom dialog with two wheels, one over the caller's list and one over the letters A to
 * Z, and reports the chosen pair as one string. The listener must be set through
 * setMyItemClicklistener before any button is tapped. onCreate sets the title, wires the close and
 * confirm buttons to that listener, and then fills both wheels through initWheelView and
 * WheelAdapter. The close button reports null, while the confirm button joins the current item of
 * each wheel.
 */
package com.dorralix.android.loginregister.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evterel.component.widget.dialog.BaseBottomDialog
import com.evterel.component.widget.wheelview.WheelView
import com.evterel.component.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.dorralix.android.loginregister.R
import kotlinx.android.synthetic.main.dialog_car_number_code.*

/**
 * Function:车牌号code
 *
 */
class CarNoCodeDialog(context: Context, list: List<String>, title: String) : BaseBottomDialog(context) {
    // This must be assigned before either button is tapped, because reading a lateinit property
    // that was never set throws an exception.
    lateinit var onMyItemClickListener: OnMyItemClickListener
    var listProvince = list
    // The second wheel uses these 26 fixed letters, and its current index maps directly into this
    // list when the user confirms.
    private var listLetter: List<String> = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    var title: String = title
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_car_number_code)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (onMyItemClickListener != null) {
                onMyItemClickListener.onItemClick(it, null)
            }
        }
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            if (onMyItemClickListener != null) {
                // For example, if the first wheel shows "P" and the second wheel is at index 2,
                // the listener receives "PC".
                onMyItemClickListener.onItemClick(it, listProvince[wheelView.currentItem] + "" + listLetter[wheelView1.currentItem])
            }
        }
        initWheelView(wheelView, listProvince)
        initWheelView(wheelView1, listLetter)
    }

    private fun initWheelView(wheelView: WheelView, datas: List<String>?) {
        // Both wheels start at item 0, scroll without wrapping, and have transparent shadow
        // colours. If the user never scrolls, confirming returns the first item of each list.
        wheelView.isCyclic = false
        wheelView.currentItem = 0
        wheelView.setShadowColor(ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent))
        val adapter = WheelAdapter(context, datas)
        adapter.setItemResource(R.layout.lib_item_wheel_content)
        adapter.setItemTextResource(R.id.tvContent)
        wheelView.viewAdapter = adapter
    }

    private inner class WheelAdapter(context: Context, private val datas: List<String>?) : AbstractWheelTextAdapter(context) {

        override fun getItemsCount(): Int {
            return datas?.size ?: 0
        }

        /**
         * A null list reports zero items and null text, so the wheel never asks for an index here.
         */
        override fun getItemText(index: Int): CharSequence? {
            return if (datas == null) null else datas[index]
        }
    }

    fun setMyItemClicklistener(onMyItemClickListener: OnMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener
    }

    fun interface OnMyItemClickListener {
        fun onItemClick(view: View, carNoCode: String?)
    }
}
