/*
 * Lists business types in a RecyclerView, one text row per type showing its label. setDatas
 * replaces the list and redraws every row. Before that call, or when given null, the list shows no
 * rows. Any tap on a row reports its position to the listener. The adapter only reads each item's
 * isSlecte flag and never changes it itself.
 */
package com.dorralix.android.loginregister.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.BusinessType

class BusinessAdapter : RecyclerView.Adapter<BusinessAdapter.Holder>() {

    inner class Holder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tv_business: TextView = rootView.findViewById(R.id.tv_business)
    }

    private var datas: List<BusinessType>? = null
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * A null list is accepted and counts as empty. notifyDataSetChanged rebinds all rows, with no
     * per-item diffing.
     */
    fun setDatas(datas: List<BusinessType>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_business, parent, false)
        return Holder(itemView)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val obj = datas?.get(position)
        // The type check also works as a null check on obj.
        if (obj is BusinessType) {
            holder.tv_business.text = obj.label
            // The row is enabled only when isSlecte is true, so the layout can style selected and
            // unselected business types differently.
            holder.tv_business.isEnabled = obj.isSlecte
            // The listener is read when the tap happens, so one set after binding still receives
            // clicks. With none set, taps are ignored.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onClick(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
