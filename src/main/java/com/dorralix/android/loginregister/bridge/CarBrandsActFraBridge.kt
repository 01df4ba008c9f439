package com.dorralix.android.loginregister.bridge

import com.dorralix.android.loginregister.bean.Brand
import com.dorralix.android.loginregister.bean.CarSeries

/**
 * A fragment reports the chosen brand or series to its host; neither argument is null.
 */
interface CarBrandsActFraBridge {
    fun selectBrand(brand: Brand)
    fun selectModel(carSeries: CarSeries)
}
