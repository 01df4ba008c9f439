/*
 * Screen where the user types a vehicle brand and model and picks a colour, then returns all three
 * to the caller as one string. Tapping the colour field opens ColorListActivity with request code
 * 291, and onActivityResult stores the chosen colour in carColor. The confirm button is
 * re-evaluated whenever either text field changes or a colour comes back, and the check requires
 * brand, model and colour to all be non-empty. On confirm, the three values are joined with "/"
 * and returned under the "brands" extra with RESULT_OK.
 */
package com.dorralix.android.loginregister.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.evterel.component.base.RxBaseActivity
import com.dorralix.android.loginregister.R

class AddBrandsActivity : RxBaseActivity() {

    /**
     * Colour chosen in ColorListActivity. It stays null until that screen returns a result, and
     * the confirm check requires it to be non-empty.
     */
    var carColor: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_brands
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).apply {
            text = "手动填写"
        }
        // Pre-fills the brand from the "selectBrand" extra when present. This runs before the text
        // watchers are attached, so the pre-fill does not update the confirm button.
        if (!TextUtils.isEmpty(intent.getStringExtra("selectBrand"))) {
            findViewById<EditText>(R.id.et_brands).setText(intent.getStringExtra("selectBrand"))
        }

        findViewById<TextView>(R.id.tv_car_color).setOnClickListener {
            // 291 is the request code that onActivityResult matches to recognise the colour
            // picker's reply.
            startActivityForResult(Intent(this, ColorListActivity::class.java), 291)
        }

        findViewById<Button>(R.id.button_sure).setOnClickListener {
            val intent = Intent()
            // Joins brand, model and colour with "/". For example, brand "A", model "B" and colour
            // "red" give "A/B/red".
            intent.putExtra("brands", "${findViewById<EditText>(R.id.et_brands).text.toString()}/${findViewById<EditText>(R.id.et_model).text.toString()}/$carColor")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<EditText>(R.id.et_brands).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // s is this field's new text; the model field and carColor are read fresh, so the
            // button reflects all three inputs.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.button_sure).isEnabled = !TextUtils.isEmpty(s.toString()) &&
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.et_model).text.toString()) && !TextUtils.isEmpty(carColor)
            }

        })

        findViewById<EditText>(R.id.et_model).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirror of the brand watcher: the new model text is checked together with the current
            // brand text and colour.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.button_sure).isEnabled = !TextUtils.isEmpty(s.toString()) &&
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.et_brands).text.toString()) && !TextUtils.isEmpty(carColor)
            }

        })

    }

    override fun isEnableSwipe(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reply to request 291 is handled; a cancel leaves carColor and the
        // label unchanged.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            carColor = data!!.getStringExtra("color")
            findViewById<TextView>(R.id.tv_car_color).text = data.getStringExtra("color")

            // Picking a colour fires neither text watcher, so the confirm button's state is
            // recomputed here.
            findViewById<Button>(R.id.button_sure).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_brands).text.toString()) &&
                    !TextUtils.isEmpty(findViewById<EditText>(R.id.et_model).text.toString()) && !TextUtils.isEmpty(carColor)
        }
    }
}
