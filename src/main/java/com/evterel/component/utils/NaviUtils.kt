/*
 * Opens the AMap component navigation page for a driving route between two coordinates and shows
 * it in NewNavActivity. The full toNavi overload builds start and end Poi objects with empty POI
 * IDs. It packs the order details into a Bundle attached to AmapNaviParams and then calls
 * showRouteActivity. The two shorter overloads only fill in default values and delegate to it.
 */
package com.evterel.component.utils

import android.content.Context
import android.os.Bundle

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.evterel.component.activity.NewNavActivity

import kotlin.jvm.JvmStatic

/**
 *
 * description 导航去乘客的OR去终点的净荷的 公用方法
 */
object NaviUtils {


    /**
     *
     * description 导航开始
     */

    @JvmStatic fun toNavi(
        context: Context,
        start: LatLng,
        end: LatLng,
        serviceType: String = "",
        orderId: Long = -1,
        scheduleId: Long?
    ) {

        val startPoi = Poi("起点", start, "");//POIID为空
        val endPoi = Poi("终点", end, "");//POIID为空

        //启动组件化服务
        val naviPage = AmapNaviPage.getInstance()

        // The null waypoint list means the route runs directly from start to end, in driver mode,
        // on the navigation page type.
        val params = AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER, AmapPageType.NAVI)
        //订单信息传给导航页面
        val paramsBundle = Bundle()
        paramsBundle.putString("serviceType", serviceType)
        paramsBundle.putLong("orderId", orderId)
        // The scheduleId key is written only when scheduleId is non-null, so a reader of the
        // bundle finds no key instead of a sentinel value, unlike orderId, which defaults to -1.
        scheduleId?.let {
            paramsBundle.putLong("scheduleId", scheduleId)
        }
        params.bundle = paramsBundle
        params.routeStrategy = 2 // 路径规划方式
        params.isShowRouteStrategyPreferenceView = false    // 是否显示算路策略设置布局
        params.isMultipleRouteNaviMode = false // 多路径导航模式
        naviPage.showRouteActivity(context, params, null, NewNavActivity::class.java)


    }

    @JvmStatic fun toNavi(
        context: Context,
        start: LatLng,
        end: LatLng,
        scheduleId: Long?
    ) {

        // This overload delegates with an empty serviceType and an orderId of -1.
        toNavi(context, start, end, "", -1, scheduleId)

    }

    @JvmStatic fun toNavi(
        context: Context,
        start: LatLng,
        end: LatLng,
        serviceType: String,
        scheduleId: Long?
    ) {

        // This overload delegates with the orderId left at -1.
        toNavi(context, start, end, serviceType, -1, scheduleId)

    }
}
