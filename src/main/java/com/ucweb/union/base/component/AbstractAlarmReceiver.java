package com.ucweb.union.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A receiver for alarm broadcasts: any of its actions calls onAlarm.
 */
public abstract class AbstractAlarmReceiver extends BroadcastReceiver {
    public final IntentFilter filter = new IntentFilter();

    /**
     * The filter is for registering this receiver; with no actions it matches nothing.
     */
    protected AbstractAlarmReceiver(String... actions) {
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent's action is ignored; every action in the filter means the same thing.
        onAlarm();
    }

    protected abstract void onAlarm();
}
