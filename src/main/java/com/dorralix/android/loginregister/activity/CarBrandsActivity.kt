/*
 * Walks the user through picking a car brand, then a series, then a color, and returns the
 * combined choice to the caller. A shared bridge object lets both fragments report picks back
 * here. A brand pick bumps index and swaps the container to the series fragment, and a series pick
 * opens the color list. The color result is joined with the stored brand and series into one
 * string, while the manual-entry screen's result is passed back as is.
 */
package com.dorralix.android.loginregister.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.evterel.component.base.RxBaseActivity
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bean.Brand
import com.dorralix.android.loginregister.bean.CarSeries
import com.dorralix.android.loginregister.bridge.CarBrandsActFraBridge
import com.dorralix.android.loginregister.fragment.carInfo.CarBrandsFragment
import com.dorralix.android.loginregister.fragment.carInfo.CarModelFragment

class CarBrandsActivity : RxBaseActivity() {
    override fun getLayoutId(): Int {
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE)
        return R.layout.activity_car_brands
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Order matters: the bridge must exist before the fragments copy it, and the fragments
        // must exist before switchFragment places one, since reading an unset lateinit field
        // throws.
        initBridge()
        initFragment()
        switchFragment()

        findViewById<TextView>(R.id.tv_title).setText("选择品牌")
        findViewById<TextView>(R.id.right_text).setText("手动输入")
        findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).setOnClickListener {
            val intent = Intent(this,AddBrandsActivity::class.java)
            // selectBrand is assigned only by a brand pick, which is also what moves index to 1,
            // so reading it at index 0 would throw.
            if (index == 1){
                intent.putExtra("selectBrand",selectBrand.chinese)
            }
            startActivityForResult(intent,153)
        }
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }

    lateinit var bridge:CarBrandsActFraBridge
    lateinit var carBrandsFragment:CarBrandsFragment
    lateinit var carModelFragment: CarModelFragment
    private fun initBridge(){
        bridge = object :CarBrandsActFraBridge{
            // Kept so onActivityResult can still read the series after the color screen returns
            // under request 291.
            override fun selectModel(carSeries: CarSeries) {
                selectModel = carSeries
                val intent = Intent(this@CarBrandsActivity,ColorListActivity::class.java)
                // A brand A and series B give the label A>B for the color screen.
                val carName = selectBrand.chinese+">"+selectModel.vehicleModel
                intent.putExtra("carName",carName)
                startActivityForResult(intent,291)
            }

            override fun selectBrand(brand: Brand) {
                selectBrand = brand
                // index only ever grows; a second brand pick would take it to 2, which
                // switchFragment has no branch for, so the series fragment would stay shown.
                index++
                switchFragment()
            }
        }
    }

    private fun initFragment(){
        carBrandsFragment = CarBrandsFragment()
        carBrandsFragment.bridge = this.bridge

        carModelFragment = CarModelFragment()
        carModelFragment.bridge = this.bridge
    }

    /**
     * Step counter: 0 shows the brand list, 1 the series list for selectBrand.
     */
    var index = 0
    lateinit var selectBrand:Brand
    lateinit var selectModel:CarSeries
    private fun switchFragment(){
        when(index){
            0 -> {
                findViewById<TextView>(R.id.tv_title).setText("选择品牌")
                replaceFragment(carBrandsFragment)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_title).setText("选择车系")
                // The series fragment gets the chosen brand before it is placed in the container.
                carModelFragment.showData(selectBrand)
                replaceFragment(carModelFragment)
            }
        }
    }


    private fun replaceFragment(fragment: RxBaseFragment) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.fm_container, fragment)//替换内容
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other non-OK results are ignored, leaving the user on the current step.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                291 -> {
                    // data!! throws if the color screen reports success without an Intent.
                    val color = data!!.getStringExtra("color")
                    val intent = Intent()
                    // For brand A, series B and color C, the caller receives A/B/C under the key
                    // brands.
                    val brands = "${selectBrand.chinese}/${selectModel.vehicleModel}/$color"
                    intent.putExtra("brands", brands)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
                153 -> {
                    // The manual-entry screen's result Intent becomes this activity's result
                    // unchanged.
                    setResult(Activity.RESULT_OK,data)
                    finish()
                }
            }
        }
    }
}
