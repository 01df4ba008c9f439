/*
 * Adds a passenger-location marker to the AMap route navigation screen during "special" orders,
 * and closes the screen when a broadcast names its schedule. onCreate reads the order type, order
 * id and schedule id from the "data" bundle. For a special order with a positive id, it makes one
 * network request for the passenger's location. It also registers for EventBus pushes and for a
 * permission-guarded broadcast. The network result and later pushes both go to addPlMaker, which
 * replaces a single tracked marker, and onDestroy undoes both registrations.
 */
package com.evterel.component.activity

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.AmapRouteActivity
import com.amap.api.navi.model.AMapNaviMarkerOptions
import com.amap.api.navi.model.NaviLatLng
import com.evterel.component.ComponentService
import com.evterel.component.Config
import com.evterel.component.R
import com.evterel.component.entity.PassengerLcResult
import com.evterel.component.entity.PassengerLocation
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.push.PushEvent
import com.evterel.component.receiver.ScheduleIdRecevicer
import com.evterel.component.utils.EmUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewNavActivity : AmapRouteActivity(), ScheduleIdRecevicer.OnTurnOrderListener {

    /**
     * Holds the passenger marker now on the map, so the next update can remove it before drawing a
     * new one.
     */
    var markerOption: AMapNaviMarkerOptions? = null
    var orderType: String? = null

    lateinit var recevier: ScheduleIdRecevicer
    /**
     * -1 means no id was supplied, because the bundle reads below fall back to -1.
     */
    var orderId: Long = -1L
    /**
     * Compared with the schedule id that comes in a turn-order broadcast; stays -1 when the bundle
     * lacks it.
     */
    var scheduleId: Long = -1L

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEvent(event: PushEvent) {
        // Pushes for any other order type are ignored, so those orders never get a passenger
        // marker.
        if (TextUtils.equals("special", orderType)) {
            addPlMaker(event.passengerLocation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(recevier)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val intent = intent
        if (intent != null) {
            val bundle = intent.getBundleExtra("data")
            if (bundle != null) {
                orderType = bundle.getString("serviceType")
                orderId = bundle.getLong("orderId", -1)
                scheduleId = bundle.getLong("scheduleId", -1)
            }
        }

        // Only special orders with a real id fetch a starting location; later positions come
        // through onPushEvent.
        if (orderType != null && orderType == "special" && orderId > 0) {
            passengerLoc()
        }

        recevier = ScheduleIdRecevicer(this)
        val filter = IntentFilter()
        filter.addAction(ScheduleIdRecevicer.TURN_ORDER)
        // With this permission set, the TURN_ORDER broadcast is accepted only from senders that
        // hold it.
        registerReceiver(recevier, filter, EmUtil.getBroadCastPermission(), null)
    }

    fun addPlMaker(mPlocation: PassengerLocation?) {
        // The old marker is removed even when the new location is null, so a null update clears
        // the marker.
        if (markerOption != null) {
            removePositionMarker(markerOption!!)
        }
        if (mPlocation != null) {
            markerOption = AMapNaviMarkerOptions()
            markerOption?.setPosition(NaviLatLng(mPlocation.latitude, mPlocation.longitude))
            markerOption?.setBitmapDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.ic_passenger_location))
            addPositionMarker(markerOption!!)
        }
    }

    fun passengerLoc() {
        val service = ApiManager.getInstance().createApi<ComponentService>(Config.HOST, ComponentService::class.java)
        val observable = service.passengerLoc(orderId)
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // where the marker can be drawn.
        observable.filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<PassengerLcResult>(this, false, false, object : NoErrSubscriberListener<PassengerLcResult> {
                    override fun onNext(result: PassengerLcResult) {
                        addPlMaker(result.data)
                    }
                }))
    }

    override fun onTurnOrder(scheduleId: Long?) {
        // Only a matching schedule posts true on EventBus and closes the screen; for example, 12
        // against 12 finishes, while null or 13 does nothing.
        if (scheduleId != null && this.scheduleId == scheduleId) {
            EventBus.getDefault().post(true)
            finish()
        }
    }
}
