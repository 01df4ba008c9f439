/*
 * Displays the user's shared routes in a RecyclerView, one row per ShareRoute showing start and
 * end address, departure time and seat count. setBaseOrders replaces the adapter's own copy of the
 * data and refreshes all rows. onBindViewHolder fills a Holder from the route at that position and
 * wires a row click to the optional ItemClickListener, which receives the clicked view and the
 * route.
 */
package com.dorralix.shareorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.utils.TimeUtil;
import com.dorralix.shareorder.R;
import com.dorralix.shareorder.bean.ShareRoute;

import java.util.ArrayList;
import java.util.List;

public class MyShareLineAdapter extends RecyclerView.Adapter<MyShareLineAdapter.Holder> {

    private Context context;
    /**
     * Owned by the adapter: callers' lists are copied in, never kept, so later changes to them
     * don't show until setBaseOrders runs again.
     */
    private List<ShareRoute> list = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public MyShareLineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears then copies, so passing an empty list empties the view, while a null list makes
     * addAll throw.
     */
    public void setBaseOrders(List<ShareRoute> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_my_share_line, parent,
                false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShareRoute shareRoute = list.get(position);

        holder.tvStartAddr.setText(shareRoute.startAddress);
        holder.tvEndAddr.setText(shareRoute.endAddress);
        // departTime is in seconds
        holder.tvTime.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", shareRoute.departTime * 1000));
        // A null seats value prints as the text null, since string concatenation converts it.
        holder.tvNum.setText("可载：" + shareRoute.seats + "人");

        // The listener field is read when the click happens, not at bind time, so a listener set
        // after binding still applies.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(v, shareRoute);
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
        void itemClick(View view, ShareRoute shareRoute);
    }

    class Holder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView tvStartAddr;
        TextView tvTime;
        TextView tvEndAddr;
        TextView tvNum;

        public Holder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tvStartAddr = itemView.findViewById(R.id.tvStartAddr);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvEndAddr = itemView.findViewById(R.id.tvEndAddr);
            tvNum = itemView.findViewById(R.id.tvNum);
        }
    }
}
