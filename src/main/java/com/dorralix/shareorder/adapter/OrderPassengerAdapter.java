/*
 * Lists the passengers on a shared route, one row per ShareOrder with name and head count, and
 * offers accept and refuse buttons only for orders whose status is 1. setBaseOrders swaps in the
 * caller's list and refreshes. onBindViewHolder sets button visibility and routes taps on the name
 * and both buttons to the single ItemClickListener, so the receiver must tell the actions apart by
 * the view it gets.
 */
package com.dorralix.shareorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.shareorder.R;
import com.dorralix.shareorder.bean.ShareOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderPassengerAdapter extends RecyclerView.Adapter<OrderPassengerAdapter.Holder> {

    private Context context;
    private List<ShareOrder> list;
    private ItemClickListener itemClickListener;

    public OrderPassengerAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy; it must not be null, since getItemCount
     * calls size on it.
     */
    public void setBaseOrders(List<ShareOrder> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_passenger, parent,
                false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShareOrder shareOrder = list.get(position);

        // A null passengerName or passengerNum prints as the text null, since string concatenation
        // converts it.
        holder.tvName.setText(shareOrder.passengerName + "/" + shareOrder.passengerNum + "人");

        // Visibility is set on every path because holders are recycled: without the else branches,
        // a row that once showed buttons for status 1 would keep them for a null or other status.
        if (shareOrder.status != null) {
            if (shareOrder.status == 1) {
                holder.btnAccept.setVisibility(View.VISIBLE);
                holder.btnRefuse.setVisibility(View.VISIBLE);
            } else {
                holder.btnAccept.setVisibility(View.GONE);
                holder.btnRefuse.setVisibility(View.GONE);
            }
        } else {
            holder.btnAccept.setVisibility(View.GONE);
            holder.btnRefuse.setVisibility(View.GONE);
        }

        // All three listeners pass the same ShareOrder; only the view argument differs between
        // name, accept and refuse taps.
        holder.tvName.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(v, shareOrder);
            }
        });

        holder.btnAccept.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(v, shareOrder);
            }
        });

        holder.btnRefuse.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(v, shareOrder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(View view, ShareOrder item);
    }


    class Holder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView tvName;
        Button btnAccept;
        Button btnRefuse;

        public Holder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tvName = itemView.findViewById(R.id.tvName);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            btnRefuse = itemView.findViewById(R.id.btnRefuse);
        }
    }
}
