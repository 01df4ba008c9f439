/*
 * Shows a searchable brand list with a letter index, grouping brands under a title row for each
 * initial. getBrands loads brands on the io scheduler and delivers them on the main thread to
 * duelData. duelData fills list_show and map_IsHead, and initData then builds the adapter over
 * list_show. Typing a query rebuilds list_show and map_IsHead and refreshes the adapter. Touching
 * a letter scrolls to the position recorded for that letter, and tapping a row hands its Brand to
 * bridge.
 */
package com.dorralix.android.loginregister.fragment.carInfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.widget.city.LetterIndexView
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.adapter.BrandAdapter
import com.dorralix.android.loginregister.bean.Brand
import com.dorralix.android.loginregister.bridge.CarBrandsActFraBridge

import kotlinx.android.synthetic.main.fragment_car_brands.*

import java.util.Locale

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarBrandsFragment : RxBaseFragment() {

    /**
     * Receives the brand tapped in the list, so it must be assigned before the user can tap a row.
     */
    lateinit var bridge: CarBrandsActFraBridge

    /**
     * list_all holds every fetched brand, and list_show holds the rows on screen, in display
     * order.
     */
    private var list_all = arrayListOf<Brand>()
    private var list_show = arrayListOf<Brand>()
    /**
     * Maps each initial shown to the list_show index of its title row, so it must be rebuilt
     * whenever list_show is.
     */
    private var map_IsHead = hashMapOf<String, Int>()

    private lateinit var adapter: BrandAdapter

    companion object {
        const val ITEM = 1
        const val TITLE = 2
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_brands
    }

    override fun finishCreateView(state: Bundle?) {
        getBrands()

        //初始化搜索
        //根据字母，滑动对应的位置
        brands_LetterIndexView.init(object : LetterIndexView.OnTouchLetterIndex {

            // Shows the touched letter in the centre overlay, and scrolls only if that letter has
            // a title row in the current list.
            override fun touchLetterWitch(letter: String) {
                brands_txt_center.visibility = View.VISIBLE
                brands_txt_center.text = letter

                //判断该列表中是否包含当前触摸到的头部，并滚动到对应的位置
                if (map_IsHead.containsKey(letter)) {
                    recyclerView.scrollToPosition(map_IsHead[letter]!!)
                }
            }

            override fun touchFinish() {
                brands_txt_center.visibility = View.GONE
            }

        })

        edit_search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Rebuilds list_show in place from list_all, using the same title marking as duelData,
            // so that the adapter built over list_show can refresh.
            override fun afterTextChanged(editable: Editable) {
                list_show.clear()
                map_IsHead.clear()

                // For example, " bm " becomes "BM", so matching ignores surrounding spaces and
                // compares against upper case.
                val s = editable.toString().trim { it <= ' ' }.uppercase(Locale.getDefault())

                // An empty query restores the full grouped list.
                if (s.isEmpty()) {
                    for (brand in list_all) {
                        if (!map_IsHead.containsKey(brand.initialsCn)) {
                            brand.type = TITLE
                            map_IsHead[brand.initialsCn.toString()] = list_show.size
                        } else {
                            brand.type = ITEM
                        }
                        list_show.add(brand)
                    }
                } else {
                    for (brand in list_all) {
                        // A brand is kept when its Chinese name or its initial contains the query;
                        // a null name or initial throws here.
                        if (brand.chinese!!.indexOf(s) != -1 || brand.initialsCn!!.indexOf(s) != -1) {

                            if (!map_IsHead.containsKey(brand.initialsCn)) {
                                brand.type = TITLE
                                map_IsHead[brand.initialsCn.toString()] = list_show.size
                            } else {
                                brand.type = ITEM
                            }
                            list_show.add(brand)
                        }
                    }
                }
                // Typing before the brands have loaded has no adapter to refresh yet.
                if (::adapter.isInitialized) adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initData() {
        adapter = BrandAdapter(context, list_show)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BrandAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // position is an index into list_show, so it also counts title rows.
                bridge.selectBrand(list_show[position])
            }
        })
    }

    /**
     * Marks the first brand of each initial as TITLE and the rest as ITEM. This relies on list_all
     * being grouped by initial. Example: initials A, A, B give TITLE, ITEM, TITLE, with map_IsHead
     * {A=0, B=2}.
     */
    private fun duelData() {
        run {
            var i = 0
            val len = list_all.size
            while (i < len) {
                val brand = list_all[i]

                if (!map_IsHead.containsKey(brand.initialsCn)) {
                    brand.type = TITLE
                    map_IsHead[brand.initialsCn.toString()] = list_show.size
                } else {
                    brand.type = ITEM
                }
                list_show.add(brand)
                i++
            }
        }
        // The adapter is only created after list_show is filled, which is why the search listener
        // checks that it is initialized.
        initData()
    }

    private fun getBrands() {
        val observable = ApiManager.getInstance().createApi(Config.HOST, LoginRegisterService::class.java)
                .getCarBrands()
                .map(HttpResultFunc2<ArrayList<Brand>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The subscription is held by mRxManager, and the callback runs on the main thread, where
        // it replaces list_all.
        mRxManager.add(observable.subscribe(MySubscriber(context, true, true, NoErrSubscriberListener<ArrayList<Brand>> {
            list_all = it
            duelData()
        })))
    }
}
