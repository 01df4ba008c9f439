/*
 * A text field that watches its own edits and reports its whole text each time the length equals
 * the cap of its first LengthFilter, or 4 when it has no LengthFilter.
 */
package com.evterel.component.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A code field: once as many characters as its maxLength are typed, onCodeListener gets the code.
 */
class CodeInput(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    var onCodeListener: ((String) -> Unit)? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The cap is read on every edit, so a filter added later still counts.
                val max = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 4
                // Equality rather than >=, so deleting a character and typing it again fires the
                // listener again, while text longer than the cap never fires.
                if (s.length == max) {
                    onCodeListener?.invoke(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }
}
