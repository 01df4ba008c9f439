/*
 * Builds a horizontal bar in code: an icon on the left and a title that fills the remaining width
 * with its text centred. The setters return this so calls can be chained. The icon stays hidden
 * until setLeftIcon or setLeftBack gives it an image and a click listener.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.component.R;

/**
 * The screens' title bar: a left icon and a title.
 */
public class CusToolbar extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView title;

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setContentDescription("返回");
        // While GONE the icon takes no space, so a bar with only a title gives the title the full
        // width.
        leftIcon.setVisibility(GONE);
        addView(leftIcon);
        title = new TextView(context);
        // The size is in sp, the default unit of setTextSize.
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // A zero width with weight 1 lets the title take whatever width the icon leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CusToolbar setLeftBack(View.OnClickListener listener) {
        return setLeftIcon(R.drawable.ic_back, listener);
    }

    public CusToolbar setLeftIcon(int icon, View.OnClickListener listener) {
        leftIcon.setImageResource(icon);
        leftIcon.setOnClickListener(listener);
        leftIcon.setVisibility(VISIBLE);
        return this;
    }

    public CusToolbar setTitle(int title) {
        this.title.setText(title);
        return this;
    }

    public CusToolbar setTitle(String title) {
        this.title.setText(title);
        return this;
    }
}
