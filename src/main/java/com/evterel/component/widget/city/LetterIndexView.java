/*
 * Draws LETTERS in equal-height cells down the view and maps the y of a touch to the cell under
 * it. Every down and move event reports the current letter, so the listener can get the same
 * letter many times in a row. Up or cancel reports the end. Touches pass through until init sets a
 * listener.
 */
package com.evterel.component.widget.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The column of letters A to Z beside a list: touching a letter reports it, lifting the finger
 * reports the end.
 */
public class LetterIndexView extends View {
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");

    public interface OnTouchLetterIndex {
        void touchLetterWitch(String letter);

        void touchFinish();
    }

    private OnTouchLetterIndex listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(OnTouchLetterIndex listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 20 px cells, for example, the text is 16 px and the first baseline sits at y = 16,
        // a fifth of a cell above the cell's bottom.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, for other views to handle.
        if (listener == null || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.touchFinish();
        } else {
            // y as a fraction of the height picks the cell, and the clamp keeps a finger dragged
            // above or below the view on the first or last letter.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            listener.touchLetterWitch(LETTERS[Math.max(0, Math.min(index, LETTERS.length - 1))]);
        }
        // Consuming the down event is what makes the view receive the moves and the up that
        // follow.
        return true;
    }
}
