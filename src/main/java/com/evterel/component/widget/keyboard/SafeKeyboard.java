/*
 * Builds four rows of letter and digit buttons into the given LinearLayout and writes their text
 * into the EditText at the cursor. Shift flips upper and rebuilds every row, because each key's
 * label and the text it inserts are fixed when the button is made. The shift and delete buttons
 * live across rebuilds at the two ends of the last row. They show no image until the drawable
 * setters are called.
 */
package com.evterel.component.widget.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The app's own keyboard for a password: keys drawn into a place of the layout type into the
 * field, so no system keyboard sees it.
 */
public class SafeKeyboard {
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private final Context context;
    private final LinearLayout place;
    private final EditText editText;
    private final ImageButton shift;
    private final ImageButton del;
    private Drawable lowDrawable;
    private Drawable upDrawable;
    private boolean upper;

    public SafeKeyboard(Context context, LinearLayout place, EditText editText) {
        this.context = context;
        this.place = place;
        this.editText = editText;
        // The system keyboard no longer opens when the field takes focus, but the field still
        // takes focus and shows a cursor.
        editText.setShowSoftInputOnFocus(false);
        place.setOrientation(LinearLayout.VERTICAL);
        shift = new ImageButton(context);
        shift.setOnClickListener(v -> {
            upper = !upper;
            shift.setImageDrawable(upper ? upDrawable : lowDrawable);
            draw();
        });
        del = new ImageButton(context);
        del.setOnClickListener(v -> {
            Editable text = editText.getText();
            // With a selection only the character before its start is deleted. Nothing happens at
            // position 0 or at -1, when the field has no cursor.
            int start = editText.getSelectionStart();
            if (start > 0) {
                text.delete(start - 1, start);
            }
        });
        draw();
    }

    private void draw() {
        // This also detaches shift and del, which is what allows adding them again, since a view
        // can have only one parent.
        place.removeAllViews();
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = new LinearLayout(context);
            // Shift opens the last row and delete closes it, which gives that row nine keys.
            if (r == ROWS.length - 1) {
                row.addView(shift, key());
            }
            for (char c : ROWS[r].toCharArray()) {
                // Each click lambda captures label, so a key inserts the case it was drawn with
                // until the next draw.
                String label = upper ? String.valueOf(Character.toUpperCase(c)) : String.valueOf(c);
                Button button = new Button(context);
                button.setText(label);
                button.setAllCaps(false);
                // Inserts at the cursor and does not replace a selection.
                button.setOnClickListener(v -> editText.getText().insert(editText.getSelectionStart(), label));
                row.addView(button, key());
            }
            if (r == ROWS.length - 1) {
                row.addView(del, key());
            }
            place.addView(row);
        }
    }

    /**
     * Zero width with equal weight splits a row evenly, so the keys in the nine-key rows come out
     * wider than those in the ten-key rows.
     */
    private static LinearLayout.LayoutParams key() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    public void setDelDrawable(Drawable drawable) {
        del.setImageDrawable(drawable);
    }

    public void setLowDrawable(Drawable drawable) {
        lowDrawable = drawable;
        // Refreshed right away in case this drawable belongs to the current case.
        shift.setImageDrawable(upper ? upDrawable : lowDrawable);
    }

    public void setUpDrawable(Drawable drawable) {
        upDrawable = drawable;
        // Refreshed right away in case this drawable belongs to the current case.
        shift.setImageDrawable(upper ? upDrawable : lowDrawable);
    }
}
