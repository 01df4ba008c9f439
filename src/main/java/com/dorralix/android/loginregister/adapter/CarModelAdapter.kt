/*
 * Lists car series in a RecyclerView, one row per CarSeries showing its vehicleModel text.
 * setDatas swaps in a new, possibly null, list and redraws all rows. A null list yields zero rows.
 * Tapping anywhere on a row passes its adapter position to the listener from
 * setOnItemClickListener. The listener must look up the CarSeries itself from that position.
 */
package com.dorralix.android.loginregister.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.CarSeries

class CarModelAdapter : RecyclerView.Adapter<CarModelAdapter.Holder>() {

    inner class Holder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tvName: TextView = rootView.findViewById(R.id.tvName)
    }

    private var datas: List<CarSeries>? = null
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The old list is dropped, not merged, and every visible row is rebound.
     */
    fun setDatas(datas: List<CarSeries>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_car_model, parent, false)
        return Holder(itemView)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val obj = datas?.get(position)
        // The type check skips binding when obj is null.
        if (obj is CarSeries) {
            holder.tvName.text = obj.vehicleModel
            // The listener is looked up at click time, so replacing it takes effect without
            // rebinding. With no listener set, taps do nothing.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onClick(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
