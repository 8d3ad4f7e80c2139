/*
 * Re-registers the three daily weather alarms once the device has finished booting, because alarms
 * set through AlarmManager do not survive a reboot. onReceive first stores the context and the
 * shared settings in fields. Then, only for the boot-completed action and only when notifications
 * are enabled, it calls the three register methods in turn. Each of those builds a broadcast
 * intent for WeatherAlarmReceiver tagged with its own request code and sets an exact wake-up alarm
 * at the time read from settings. The register methods read the fields instead of taking
 * parameters, so onReceive must set the fields before calling them.
 */
package com.obdetec.weatherforecast.weatherforecast.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * These request codes must match the ones in WeatherAlarmReceiver. The three intents differ
     * only in their "reqCode" extra, which PendingIntent matching ignores, so the code alone tells
     * the alarms apart and lets a later registration replace an earlier one.
     */
    final int ALARM_REQUEST_CODE_AFTERNOON = 670;
    final int ALARM_REQUEST_CODE_MORNING = 669;
    final int ALARM_REQUEST_CODE_NIGHT = 671;
    /**
     * Shared settings from the application, assigned in onReceive; every register method reads its
     * alarm time from it.
     */
    private XmlSettings xmlSettings;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        xmlSettings = ABTApplication.getXmlSettings();
        // Any other action, or notifications switched off, leaves the alarms unregistered, and
        // nothing here cancels alarms that are already set.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && xmlSettings.getSettingShowNotifications()) {
            registerAllAlarms();
        }
    }

    /**
     * Each slot has its own request code, so the three registrations are independent, and a
     * failure caught inside one does not stop the next.
     */
    private void registerAllAlarms() {
        registerMorningAlarm();
        registerAfternoonAlarm();
        registerNightAlarm();
    }

    private void registerMorningAlarm() {
        Intent alarmIntent = new Intent(context, WeatherAlarmReceiver.class);
        alarmIntent.putExtra("reqCode", ALARM_REQUEST_CODE_MORNING);
        AlarmManager manager;
        PendingIntent pendingIntent;
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and replaces
        // its extras, so a second boot replaces the pending morning alarm instead of adding
        // another.
        pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE_MORNING, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions have no idle mode, so plain setExact gives the same exact wake-up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The stored time is read as its next occurrence in wall-clock milliseconds, so
                // a slot already past today is set for tomorrow.
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, xmlSettings.getMorningNotificationTime(), pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getMorningNotificationTime(), pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.went_wrong), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same steps as the morning alarm, using the afternoon request code and the afternoon time.
     */
    private void registerAfternoonAlarm() {
        Intent alarmIntent = new Intent(context, WeatherAlarmReceiver.class);
        alarmIntent.putExtra("reqCode", ALARM_REQUEST_CODE_AFTERNOON);
        AlarmManager manager;
        PendingIntent pendingIntent;
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE_AFTERNOON, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, xmlSettings.getAfternoonNotificationTime(), pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getAfternoonNotificationTime(), pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.went_wrong), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same steps for the night slot; its distinct request code lets this alarm coexist with the
     * other two.
     */
    private void registerNightAlarm() {
        Intent alarmIntent = new Intent(context, WeatherAlarmReceiver.class);
        alarmIntent.putExtra("reqCode", ALARM_REQUEST_CODE_NIGHT);
        AlarmManager manager;
        PendingIntent pendingIntent;
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE_NIGHT, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, xmlSettings.getNightNotificationTime(), pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getNightNotificationTime(), pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.went_wrong), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
