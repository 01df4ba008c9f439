/*
 * The listener passed in gets the schedule id of each TURN_ORDER broadcast; broadcasts with other
 * actions are ignored.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the broadcast that a schedule's orders were turned over, with the extra "scheduleId".
 */
public class ScheduleIdRecevicer extends BroadcastReceiver {
    public static final String TURN_ORDER = "com.evterel.component.TURN_ORDER";

    public interface OnTurnOrderListener {
        void onTurnOrder(Long scheduleId);
    }

    private final OnTurnOrderListener listener;

    public ScheduleIdRecevicer(OnTurnOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TURN_ORDER.equals(intent.getAction())) {
            // A missing extra passes null rather than -1, so the listener can tell the two cases
            // apart.
            listener.onTurnOrder(intent.hasExtra("scheduleId") ? intent.getLongExtra("scheduleId", -1) : null);
        }
    }
}
