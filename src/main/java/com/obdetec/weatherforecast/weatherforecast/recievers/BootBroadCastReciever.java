/*
 * Restarts the messaging service when a broadcast arrives by logging the event and calling
 * startService with an explicit intent; an IllegalStateException from that call is caught and
 * dropped.
 */
package com.obdetec.weatherforecast.weatherforecast.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdetec.weatherforecast.weatherforecast.services.MyFirebaseMessagingService;

public class BootBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAGG_BOOT_COMPLETE","Restart Completed");
        try {
            Intent serviceIntent = new Intent(context, MyFirebaseMessagingService.class);
            context.startService(serviceIntent);
        }catch (IllegalStateException ignore){

        }
    }
}
