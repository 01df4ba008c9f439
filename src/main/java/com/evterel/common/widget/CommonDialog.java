/*
 * Builds a titleless dialog with a transparent background from a layout inside its constructor,
 * and hands the inflated root to the subclass.
 */
package com.evterel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing a layout; initData binds its views.
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context, int layoutId) {
        super(context);
        // The feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        // Without this, the window's default frame would show around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs inside the constructor, before the subclass's field initializers, so initData
        // can't rely on the subclass's own fields.
        initData(view);
    }

    public abstract void initData(View view);
}
