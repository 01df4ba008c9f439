package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows it is loading, and takes no clicks, while its request runs.
 */
public class LoadingButton extends AppCompatButton {
    private CharSequence text;
    private boolean wasEnabled;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            text = getText();
            // Saved so a button disabled before loading stays disabled afterwards.
            wasEnabled = isEnabled();
            setEnabled(false);
            setText("加载中...");
        } else if (text != null) {
            setText(text);
            setEnabled(wasEnabled);
            text = null;
        }
    }
}
