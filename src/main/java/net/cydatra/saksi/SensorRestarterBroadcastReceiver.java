/*
 * Starts SensorService for every broadcast delivered here. The intent's action is never checked,
 * so any broadcast routed to this receiver starts the service.
 */
package net.cydatra.saksi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SensorService's ".ActivityRecognition.RestartSensor" broadcast from its onDestroy and
 * starts the service again.
 */
public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SensorService.class));
    }
}
