package com.evterel.component.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evterel.component.R;

/**
 * What a list shows when it has nothing to show.
 */
public class CusErrLayout extends TextView {

    public CusErrLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so its look changes with screen density.
        setPadding(0, 64, 0, 64);
        setText(R.string.list_empty);
    }
}
