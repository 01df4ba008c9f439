/*
 * Checks the navigation screen that NaviUtils.toNavi opens for a special-car order. Its data
 * bundle carries the order and schedule ids. The passenger marker starts where the backend says
 * and moves when a PushEvent is posted on EventBus. A TURN_ORDER broadcast finishes the screen
 * only when its schedule id matches. A last test checks that NearInfoWindowAdapter shows a phone
 * and hides calling once a TaxiSetting forbids it.
 */
package com.evterel.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.evterel.common.R;
import com.evterel.common.widget.NearInfoWindowAdapter;
import com.evterel.component.entity.PassengerLocation;
import com.evterel.component.entity.TaxiSetting;
import com.evterel.component.push.PushEvent;
import com.evterel.component.receiver.ScheduleIdRecevicer;
import com.evterel.component.utils.NaviUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewNavActivityTest extends AppTestSupport {

    /** Navigation of a special-car order as NaviUtils opens it. */
    private NewNavActivity navigate(long orderId, long scheduleId) throws Exception {
        // The screen loads backend data, so the driver logs in before it opens.
        loginAs("13000000001");
        // A bare activity acts as the caller, so its shadow records the intent toNavi starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NaviUtils.toNavi(from, new LatLng(30.6, 104.0), new LatLng(30.7, 104.1), "special", orderId, scheduleId);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(NewNavActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(orderId, started.getBundleExtra("data").getLong("orderId"));
        assertEquals(scheduleId, started.getBundleExtra("data").getLong("scheduleId"));
        // The same intent starts the navigation screen, so it receives exactly the bundle checked
        // above.
        return Robolectric.buildActivity(NewNavActivity.class, started).setup().get();
    }

    private static NaviLatLng passenger(NewNavActivity activity) {
        // The first marker is the passenger; the tests expect exactly one marker.
        return activity.getMarkers().get(0).getPosition();
    }

    @Test
    public void passengerMarkerStandsWhereTheServerSaysAndMovesOnPush() throws Exception {
        // Sets where the backend places the passenger of order 7.
        backend.passengerAt(7, 30.65, 104.05);
        NewNavActivity activity = navigate(7, 70);
        // The passenger marker appears only after the location has loaded.
        await(() -> activity.getMarkers().size() == 1);
        assertEquals(30.65, passenger(activity).getLatitude(), 1e-9);

        PassengerLocation moved = new PassengerLocation();
        moved.latitude = 30.66;
        moved.longitude = 104.06;
        // The checks follow the post with no looper idle. The marker moves during the post itself
        // and stays a single marker rather than gaining a second one.
        EventBus.getDefault().post(new PushEvent(moved));
        assertEquals(1, activity.getMarkers().size());
        assertEquals(104.06, passenger(activity).getLongitude(), 1e-9);
        activity.finish();
    }

    @Test
    public void turnOrderBroadcastClosesOnlyItsSchedule() throws Exception {
        NewNavActivity activity = navigate(8, 80);
        // Schedule 81 does not match the screen's schedule 80, so it stays open; idling delivers
        // each broadcast.
        activity.sendBroadcast(new Intent(ScheduleIdRecevicer.TURN_ORDER).putExtra("scheduleId", 81L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent(ScheduleIdRecevicer.TURN_ORDER).putExtra("scheduleId", 80L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoWindowShowsThePhoneAndHidesCallingWhenForbidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View shown = new NearInfoWindowAdapter(activity).getInfoContents(new Marker("周师傅", "13012345678"));
        assertEquals("13012345678", ((TextView) shown.findViewById(R.id.driver_name)).getText().toString());
        shown.findViewById(R.id.call_phone).performClick();
        // Tapping call starts an intent with a tel: URI for the shown phone.
        assertEquals("tel:13012345678", shadowOf(activity).getNextStartedActivity().getData().toString());

        TaxiSetting forbidden = new TaxiSetting();
        // A saved TaxiSetting with canCallDriver 2 hides the call button in the next adapter
        // built.
        forbidden.canCallDriver = 2;
        forbidden.save();
        View hidden = new NearInfoWindowAdapter(activity).getInfoContents(new Marker("周师傅", "13012345678"));
        assertEquals(View.GONE, hidden.findViewById(R.id.call_phone).getVisibility());
    }
}
