/*
 * Shows the car series of one brand. A caller passes the Brand to showData, which fetches the
 * series for that brand id once the fragment is attached. It then lists the series and forwards
 * the tapped series to bridge.
 */
package com.dorralix.android.loginregister.fragment.carInfo

import android.os.Bundle
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager

import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.adapter.CarModelAdapter
import com.dorralix.android.loginregister.bean.Brand
import com.dorralix.android.loginregister.bean.CarSeries
import com.dorralix.android.loginregister.bridge.CarBrandsActFraBridge

import kotlinx.android.synthetic.main.fragment_car_model.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarModelFragment : RxBaseFragment() {

    lateinit var bridge: CarBrandsActFraBridge

    /**
     * Set by showData; getCarSeries and the delayed retry read it with !!.
     */
    var brand: Brand? = null

    private var listData = arrayListOf<CarSeries>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_model
    }

    override fun finishCreateView(state: Bundle?) {

    }

    /**
     * If the fragment is not yet added, its views are unavailable. It retries every 300 ms until
     * the fragment is added, using the latest brand stored.
     */
    fun showData(brand: Brand) {
        this.brand = brand
        if (this.isAdded) {
            tv_title.text = brand.chinese
            //获取车型数据
            getCarSeries()
        } else {
            Handler().postDelayed({
                showData(this@CarModelFragment.brand!!)
            }, 300)
        }

    }

    //获取车型数据
    private fun getCarSeries() {
        // Needs a brand with a non-null id, or this throws.
        val observable = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
                .getCarSeries(brand!!.id!!)
                .map(HttpResultFunc2<ArrayList<CarSeries>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        mRxManager.add(observable.subscribe(MySubscriber(context, true, false, NoErrSubscriberListener<ArrayList<CarSeries>> {
            listData = it
            initAdapter()
        })))
    }

    private fun initAdapter() {
        // A fresh adapter is built and attached after each fetch, replacing any earlier list.
        val adapter = CarModelAdapter()

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        adapter.setDatas(listData)
        adapter.setOnItemClickListener(object : CarModelAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // position indexes listData as set by the latest fetch.
                bridge.selectModel(listData[position])
            }
        })
    }


}
