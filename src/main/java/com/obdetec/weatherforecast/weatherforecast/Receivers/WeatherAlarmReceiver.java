/*
 * Handles one daily alarm: it wakes the screen, requests a forecast for the current location,
 * posts a custom weather notification when the answer arrives, and schedules itself again for the
 * next day. onReceive reads which slot fired from the "reqCode" extra and starts a request only
 * when the network is available and location permission is granted. The request manager calls back
 * onDarkSkyResponseHourlyDailyAndDayOnlySuccess, which stores the response in a field and builds
 * the notification from it. The wake lock, builder, notification manager, view and notification
 * are static, so all instances share them.
 */
package com.obdetec.weatherforecast.weatherforecast.Receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;
import com.obdetec.weatherforecast.weatherforecast.Models.DarkSkyResponseHourlyDailyAndDayOnly;
import com.obdetec.weatherforecast.weatherforecast.Reusables.IRequestListener;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherAlarmReceiver extends BroadcastReceiver implements
        IRequestListener {

    /**
     * Same values as in RestartReceiver; the code that arrives in the "reqCode" extra selects
     * which PendingIntent setAlarmAgain replaces.
     */
    final int ALARM_REQUEST_CODE_AFTERNOON = 670;
    final int ALARM_REQUEST_CODE_MORNING = 669;
    final int ALARM_REQUEST_CODE_NIGHT = 671;

    Context context;
    RequestManager requestManager;
    Reusables reusables;
    XmlSettings xmlSettings;
    /**
     * Slot of the alarm being handled, set in onReceive and reused by setAlarmAgain so the next
     * alarm keeps the same request code.
     */
    int requestCode;
    /**
     * Latest forecast, set by the success callback; runNotification does nothing while this is
     * null.
     */
    DarkSkyResponseHourlyDailyAndDayOnly darkSkyResponseHourlyDailyAndDayOnly;
    /**
     * Static, so a later call can release a lock that an earlier receiver instance left held.
     */
    private static PowerManager.WakeLock wakeLock;
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager notificationManager;
    private static RemoteViews contentView;
    private static Notification notification;
    /**
     * Fixed id, so each new weather notification replaces the one posted before it.
     */
    private static final int NotificationID = 1005;
    private final String NOTIFICATION_CHANNEL_ID = "weather_advanced_notification";
    private final String NOTIFICATION_CHANNEL_NAME = "weather_advanced_notification_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        acquireWakeLock(context);
        // A missing extra defaults to the morning code, and the rescheduled alarm then uses the
        // morning slot.
        requestCode = intent.getIntExtra("reqCode", ALARM_REQUEST_CODE_MORNING);
        this.context = context;
        reusables = ABTApplication.getReusableStatics();
        xmlSettings = ABTApplication.getXmlSettings();
        // Without network or location permission no notification appears, but the alarm is still
        // set again below, so the daily chain continues.
        if (reusables.isNetworkAvailable(context) && reusables.isLocationPermissionGranted(context)) {
            makeNewRequest();
        }
        // The lock is released once the request has been started, while the response arrives later
        // through the listener callback.
        releaseWakeLock();
        setAlarmAgain();
    }

    private void setAlarmAgain() {
        Intent alarmIntent = new Intent(context, WeatherAlarmReceiver.class);
        alarmIntent.putExtra("reqCode", requestCode);
        AlarmManager manager;
        PendingIntent pendingIntent;
        // Flags 0 returns any existing PendingIntent for this request code with its extras
        // unchanged, and setting an alarm with it replaces the alarm already holding it.
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent,
                0);
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next time is now plus one calendar day, not the stored slot time: an alarm that
        // fires at 07:02 sets the next one for 07:02 tomorrow, so delivery delays carry forward.
        // Adding a calendar day keeps the local clock time across a daylight-saving change, where
        // a fixed 24 hours would shift it by an hour.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);
        Log.d("setAlarmAgain", "setAlarmAgain: " + calendar.getTime());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void makeNewRequest() {
        requestManager = ABTApplication.getRequestManager();
        // Labels the request as the current location and prepares the API client on the shared
        // request manager before the call.
        requestManager.setLastArea("Current Location");
        requestManager.initRetrofitDarkSkyAPI();
        Location location = reusables.getCurrentLocation(context);
        // No location means no request, and so no notification for this slot.
        if (reusables != null && location != null) {
            String locationString = reusables.getLocationStringFromLatLong(location.getLatitude(),
                    location.getLongitude());
            // Registers this receiver so that the manager's success callback leads to
            // runNotification.
            requestManager.addListener(this);
            requestManager.doRequestForHourlyDailyAndDayData(locationString,
                    xmlSettings.getSelectedUnitSet());
        }
    }

    private void runNotification() {
        if (darkSkyResponseHourlyDailyAndDayOnly != null) {
            Log.d("RunNotification", "RunNotification: received notification");
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            // The network is checked again when the response arrives; if it has dropped, the
            // no-internet layout replaces the forecast view.
            if (ABTApplication.getReusableStatics().isNetworkAvailable(context)) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.weather_notification);
                // A missing icon in the response is ignored, and the icon view is left as the
                // layout defines it.
                try {
                    contentView.setImageViewResource(R.id.iv_remote_view_icon, Reusables.getIconFromDarkSkyText(
                            darkSkyResponseHourlyDailyAndDayOnly.getCurrently().getIcon()));
                } catch (NullPointerException ignored) {
                }
                // The city name comes from reverse geocoding the coordinates returned in the
                // response.
                contentView.setTextViewText(R.id.tv_remote_view_city, reusables.reverseGeoCodeToCity(context, Locale.getDefault(),
                        darkSkyResponseHourlyDailyAndDayOnly.getLatitude(),
                        darkSkyResponseHourlyDailyAndDayOnly.getLongitude()));
                contentView.setTextViewText(R.id.tv_remote_view_summary, darkSkyResponseHourlyDailyAndDayOnly.getCurrently().getSummary());
                // The temperature is rounded to a whole number, so 21.6 shows as 22, in the unit
                // set that was requested.
                contentView.setTextViewText(R.id.tv_remote_view_temperature, String.valueOf(Math.round(darkSkyResponseHourlyDailyAndDayOnly
                        .getCurrently().getTemperature())));
                // Tapping the forecast view opens LoaderActivity.
                contentView.setOnClickPendingIntent(R.id.ll_parent_notification, PendingIntent.getActivity(context, 0,
                        new Intent(context, LoaderActivity.class), 0));
            } else {
                contentView = new RemoteViews(context.getPackageName(), R.layout.no_internet_notification);
            }
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            // Not auto-cancelled, so a tap leaves the notification in place; setOnlyAlertOnce
            // keeps updates posted under the same id from sounding or vibrating again.
            mBuilder.setAutoCancel(false);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setOnlyAlertOnce(true);

            mBuilder.setContent(contentView);

            // From API 26 a notification must name a channel, and recreating an existing channel
            // does not change its importance or vibration, so edits here reach only new installs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance =  NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                notificationChannel.enableVibration(true);
                // The durations alternate off and on in milliseconds, starting with a wait: 100
                // off, 200 on, 300 off, and so on.
                long vibrationPattern[] = new long[]{100, 200, 300,400,500,400,300,200,400};
                notificationChannel.setVibrationPattern(vibrationPattern);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            } else {
                mBuilder.setVibrate(new long[] {100, 200, 300,400,500,400,300,200,400});
            }

            notification = mBuilder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            notificationManager.notify(NotificationID, notification);
        }
    }

    /**
     * Releases any lock left from an earlier alarm before making a new one. ACQUIRE_CAUSES_WAKEUP
     * turns the screen on when the lock is taken, and ON_AFTER_RELEASE keeps it on briefly after
     * release.
     */
    public static void acquireWakeLock(Context context) {
        if(wakeLock != null) { wakeLock.release();}
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE,
                context.getPackageName());
        wakeLock.acquire();
    }

    /**
     * Does nothing when no lock is held, and clearing the field lets the next acquire skip its
     * release step.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

    /**
     * Full-response results are not used here; only the hourly, daily and day result drives the
     * notification.
     */
    @Override
    public void onDarkSkyResponseAllSuccess() {

    }

    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlySuccess(DarkSkyResponseHourlyDailyAndDayOnly
                                                                      darkSkyResponseHourlyDailyAndDayOnly) {
        this.darkSkyResponseHourlyDailyAndDayOnly = darkSkyResponseHourlyDailyAndDayOnly;
        runNotification();
    }

    @Override
    public void onDarkSkyResponseAllFailure() {

    }

    /**
     * On failure nothing is posted, and the rescheduling in onReceive does not depend on the
     * result.
     */
    @Override
    public void onDarkSkyResponseHourlyDailyAndDayOnlyFailure() {

    }
}
