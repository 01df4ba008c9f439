/*
 * Shows a bottom dialog with one wheel over a caller-supplied list and reports the chosen position
 * rather than the item itself. onCreate sets the title, wires the close and confirm buttons to the
 * listener, and then fills the wheel through initWheelView and WheelAdapter. The listener must be
 * set through setMyItemClicklistener before a button is tapped. Close reports a null index, and
 * confirm reports the wheel's current index, which the caller maps back into its own list.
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
import kotlinx.android.synthetic.main.dialog_com_bottom.*

/**
 * Function:公共dialog
 *
 */
class ComBottomDialog(context: Context, list: List<Any>, title: String) : BaseBottomDialog(context) {
    // This must be assigned before either button is tapped, because reading a lateinit property
    // that was never set throws an exception.
    lateinit var onMyItemClickListener: OnMyItemClickListener
    var listdata = list
    var title: String = title
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_com_bottom)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (onMyItemClickListener != null) {
                onMyItemClickListener.onItemClick(it, null)
            }
        }
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            if (onMyItemClickListener != null) {
                // The listener gets the index rather than the item, for example 2 for the third
                // entry, so lists of non-String items still yield a usable position.
                onMyItemClickListener.onItemClick(it, wheelView.currentItem)
            }
        }
        initWheelView(wheelView, listdata)
    }

    private fun initWheelView(wheelView: WheelView, datas: List<Any>) {
        wheelView.isCyclic = false
        // The wheel starts at index 0, so confirming without scrolling reports 0.
        wheelView.currentItem = 0
        wheelView.setShadowColor(ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent))
        val adapter = WheelAdapter(context, datas)
        adapter.setItemResource(R.layout.lib_item_wheel_content)
        adapter.setItemTextResource(R.id.tvContent)
        wheelView.viewAdapter = adapter
    }

    private inner class WheelAdapter(context: Context, private val datas: List<Any>?) : AbstractWheelTextAdapter(context) {

        override fun getItemsCount(): Int {
            return datas?.size ?: 0
        }

        override fun getItemText(index: Int): CharSequence? {
            // Only String items get text, and any other type gets null. For example, listOf("A",
            // 5) gives "A" at index 0 and null at index 1, so callers that want visible labels
            // must pass Strings.
            return if (datas == null) null else if (datas[index] is String) datas[index] as String else null
        }
    }

    fun setMyItemClicklistener(onMyItemClickListener: OnMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener
    }

    fun interface OnMyItemClickListener {
        fun onItemClick(view: View, index: Int?)
    }
}
