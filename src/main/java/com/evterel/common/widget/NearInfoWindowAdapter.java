/*
 * Supplies the inner content for AMap marker info windows. Returning null from getInfoWindow keeps
 * the map's default frame around the view built in getInfoContents. The marker snippet carries the
 * driver phone, which the view displays and the call button dials. Whether the call button shows
 * is decided from the TaxiSetting loaded once in the constructor.
 */
package com.evterel.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evterel.common.R;
import com.evterel.component.entity.TaxiSetting;
import com.evterel.component.utils.PhoneUtil;

public class NearInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private TaxiSetting taxiSetting;

    public NearInfoWindowAdapter(Context applicationContext){
        this.context = applicationContext;
        // The setting is read once, so later changes only apply to a newly created adapter.
        taxiSetting = TaxiSetting.findOne();
    }
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        String driverPhone = marker.getSnippet();
        String driverName = marker.getTitle();

        View v = LayoutInflater.from(context).inflate(R.layout.near_info_window,null,false);
        TextView tvNum = v.findViewById(R.id.driver_name);
        ImageView callPhone = v.findViewById(R.id.call_phone);
        // The text view shows the marker snippet, the driver phone the call button dials.
        tvNum.setText(driverPhone);
        if (null != taxiSetting){
            // A canCallDriver value of 2 hides the call button, while any other value or a missing
            // setting shows it.
            if (taxiSetting.canCallDriver == 2){
                callPhone.setVisibility(View.GONE);
            }else{
                callPhone.setVisibility(View.VISIBLE);
            }
        }else{
            callPhone.setVisibility(View.VISIBLE);
        }
        callPhone.setOnClickListener(view->{
            // The click handler casts the stored context to Activity, so the adapter must be
            // constructed with an Activity for calling to work.
            PhoneUtil.call((Activity) context,driverPhone);
        });
        return v;
    }
}
