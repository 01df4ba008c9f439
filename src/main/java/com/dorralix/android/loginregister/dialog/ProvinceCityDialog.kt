/*
 * Shows a bottom dialog with two linked wheels: provinces on the first, and the selected
 * province's cities on the second. It reports the chosen pair through ItemCallBack when the user
 * confirms. onCreate fills both wheels from the first province and then wires the listeners.
 * Scrolling the province wheel rebuilds the city wheel's adapter from that province's cities.
 * Confirm reads both wheel positions straight from the province list rather than from the cached
 * city list.
 */
package com.dorralix.android.loginregister.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.Province

import com.evterel.component.widget.dialog.BaseBottomDialog
import com.evterel.component.widget.wheelview.OnWheelChangedListener
import com.evterel.component.widget.wheelview.WheelView
import com.evterel.component.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.dorralix.android.loginregister.R

class ProvinceCityDialog(context: Context, list: List<Province>) : BaseBottomDialog(context), OnWheelChangedListener {

    /**
     * Optional; when it was never set, confirm checks isInitialized and only dismisses the dialog.
     */
    lateinit var itemCallBack: ItemCallBack
    private var provinces: List<Province> = list
    private var citys: List<City> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_car_number_code)
        // Seeds the city wheel from the first province, so an empty province list makes this index
        // throw.
        this.citys = this.provinces[0].citys
        onStatusChange()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        findViewById<TextView>(R.id.tv_title).text = "选择籍贯"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<WheelView>(R.id.wheelView).addChangingListener(this)
        findViewById<WheelView>(R.id.wheelView1).addChangingListener(this)
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            if (this::itemCallBack.isInitialized) {
                // Indexes the selected province's city list with the city wheel's position, which
                // onChanged keeps in range by resetting it to 0.
                itemCallBack.onItemClick(provinces[findViewById<WheelView>(R.id.wheelView).currentItem],
                    provinces[findViewById<WheelView>(R.id.wheelView).currentItem].citys[findViewById<WheelView>(R.id.wheelView1).currentItem])
            }
            dismiss()
        }
    }

    private fun onStatusChange() {
        initAdapter(provinces.toMutableList<Any>(), findViewById(R.id.wheelView))
        initAdapter(citys.toMutableList<Any>(), findViewById(R.id.wheelView1))
    }

    fun getChooseItem(view: WheelView): Any? {
        // Returns null when the wheel's adapter is not this dialog's Adapter type.
        return (view.viewAdapter as? Adapter)?.content?.get(view.currentItem)
    }

    private fun initAdapter(data: MutableList<Any>, wheelView: WheelView) {
        val adapter = Adapter(data, context)
        adapter.setItemResource(R.layout.item_custom_time_picker)
        adapter.setItemTextResource(R.id.tvContent)
        wheelView.viewAdapter = adapter
        wheelView.setShadowColor(255, 255, 255)
    }

    fun interface ItemCallBack {
        fun onItemClick(province: Province, city: City)
    }

    private class Adapter(data: List<Any>, context: Context) : AbstractWheelTextAdapter(context) {

        var content: MutableList<Any> = mutableListOf()

        init {
            content.addAll(data)
        }

        override fun getItemsCount(): Int {
            return content.size
        }

        override fun getItemText(index: Int): CharSequence {
            // Any item that is not a Province is cast to City, so content must hold only these two
            // types.
            return if (content[index] is Province) {
                (content[index] as Province).name
            } else {
                (content[index] as City).name
            }
        }
    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        when (wheel!!.id) {
            R.id.wheelView -> {
                // Resets the city position before swapping adapters, so it never points past the
                // end of a shorter city list.
                findViewById<WheelView>(R.id.wheelView1).currentItem = 0
                val citys = provinces[findViewById<WheelView>(R.id.wheelView).currentItem].citys
                initAdapter(citys.toMutableList<Any>(), findViewById(R.id.wheelView1))
            }
        }
    }
}
