/*
 * Shows brands in a RecyclerView, where some rows also carry a letter header. Each row shows the
 * brand's chinese name. Its initialsCn title is visible only when the entry's type is 2. Clicks on
 * the name text alone are forwarded with the row position to the listener set through
 * setOnItemClickListener. The caller maps that position back into its own list.
 */
package com.dorralix.android.loginregister.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.Brand

class BrandAdapter(context: Context, list: ArrayList<Brand>?) : RecyclerView.Adapter<BrandAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * The constructor requires a non-null list. The adapter keeps that same list object, so
     * changes the caller makes to it are seen here after a notify call.
     */
    private var list: ArrayList<Brand> = list!!

    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var title: TextView = rootView.findViewById(R.id.tv_title)
        var name: TextView = rootView.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_brands, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.title.text = bean.initialsCn
        holder.name.setText(bean.chinese)
        // Visibility is set in both branches because holders are recycled. Otherwise a header
        // shown for one row would stay visible on a reused view.
        if (bean.type == 2) {
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }
        holder.name.setOnClickListener {
            // With no listener set, taps on the name do nothing.
            if (onItemClickListener != null) {
                onItemClickListener!!.onClick(position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
