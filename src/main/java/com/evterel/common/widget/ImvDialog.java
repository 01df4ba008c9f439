/*
 * Dialog fragment that shows a single image. The newInstance factory stores the drawable resource
 * id in the fragment arguments under "imvId", and onCreateView reads it back into the layout's
 * ImageView. Keeping the id in arguments lets it survive fragment recreation. onStart then makes
 * the window background transparent, centres the window, and hides the platform title divider when
 * one exists.
 */
package com.evterel.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.evterel.common.R;

public class ImvDialog extends DialogFragment {

    public static ImvDialog newInstance(int imvId) {
        Bundle bundle = new Bundle();
        bundle.putInt("imvId", imvId);
        ImvDialog dialog = new ImvDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        int dividerId = 0;
        try {
            // The divider lookup sits in a try block, so a missing id or view is only logged and
            // the window setup below still runs.
            dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // A fully transparent background leaves only the inflated layout visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0x0));
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_dialog_imv, container, false);
        ImageView imv = view.findViewById(R.id.imv);
        Bundle bundle = getArguments();
        // Without arguments, for example when the fragment was not created through newInstance,
        // the image keeps whatever the layout defines.
        if (null != bundle){
            int id = bundle.getInt("imvId");
            imv.setImageResource(id);
        }

        return view;
    }
}
