/*
 * Lets the user turn weather notifications on or off and choose a morning, afternoon and night
 * delivery time. Each choice is kept in the shared XmlSettings and in AlarmManager alarms aimed at
 * WeatherAlarmReceiver. onCreate binds the views, and initUI then shows the stored times and
 * replays the stored on/off flag through setNotificationCbState. Picking a time saves it and, only
 * while notifications are on, schedules that slot's next occurrence; flipping the switch cancels
 * or registers all three slots together. Register, set and cancel calls for one slot all pass that
 * slot's request code, so they address the same alarm. An adaptive banner ad is loaded after
 * layout and follows the activity lifecycle.
 */
package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Receivers.WeatherAlarmReceiver;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as the one click listener for the back row, the switch icon and the three time rows;
 * onClick tells them apart by view id.
 */
public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    // this 'lay' is the whole linear layout containing tv in the sliding pane;
    // tv time of message delivery and radio buttons
    LinearLayout lay, copyLay;
    RelativeLayout rl_morning_notification_time, rl_afternoon_notification_time, rl_night_notification_time,
            rl_notification_settings_back, backgroundLL;
    TextView tv_morning_notification_time, tv_afternoon_notification_time, tv_night_notification_time;
    ImageView iv_deliver_notification;
    XmlSettings xmlSettings;
    SharedPreferences.Editor ed;
    SharedPreferences sp;
    /**
     * Mirrors the stored show-notifications flag. setNotificationCbState writes both together, and
     * toggleNotificationCbState reads only this field to decide which way to flip.
     */
    boolean my_notifications_state = false;

    /**
     * Null until the posted loadBanner runs, which is why the lifecycle methods check it before
     * forwarding.
     */
    AdView adView;
    FrameLayout adContainerView;

    /**
     * The three intents differ only in their "reqCode" extra, which PendingIntent matching
     * ignores, so distinct request codes are what keep the three PendingIntents apart. Sharing a
     * code would make the slots replace each other's alarms.
     */
    static final int ALARM_REQUEST_CODE_MORNING = 669;
    static final int ALARM_REQUEST_CODE_AFTERNOON = 670;
    static final int ALARM_REQUEST_CODE_NIGHT = 671;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        adContainerView = findViewById(R.id.banner_ad_layout);

        // load the banner once the container has been laid out
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        backgroundLL = findViewById(R.id.backgroundLL);
        // The "bg" key in "spbg" selects the background theme.
        sp = getSharedPreferences("spbg", MODE_PRIVATE);
        ed = sp.edit();
        // Shared settings object from the application. Every stored time and the on/off flag go
        // through it, so it has to be set before initUI runs.
        xmlSettings = ABTApplication.getXmlSettings();

        initUI();
        settingBackground();

    }

    private void settingBackground() {
        // A missing key counts as "normal"; any value other than the four listed leaves the
        // background the layout already has.
        if (sp.getString("bg","normal").equals("normal")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.bg));
        }else if (sp.getString("bg","normal").equals("white")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_white_mountain));
        }else if (sp.getString("bg","normal").equals("thunder")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_lightning));
        }else if (sp.getString("bg","normal").equals("yellow")){
            backgroundLL.setBackground(getResources().getDrawable(R.drawable.grid_during_golden));
        }
    }

    private void initUI() {
        rl_morning_notification_time = findViewById(R.id.rl_morning_notification_time);
        rl_afternoon_notification_time = findViewById(R.id.rl_afternoon_notification_time);
        rl_night_notification_time = findViewById(R.id.rl_night_notification_time);

        tv_morning_notification_time = findViewById(R.id.tv_morning_notification_time);
        tv_afternoon_notification_time = findViewById(R.id.tv_afternoon_notification_time);
        tv_night_notification_time = findViewById(R.id.tv_night_notification_time);

        rl_notification_settings_back = findViewById(R.id.rl_notification_settings_back);

        iv_deliver_notification = findViewById(R.id.iv_deliver_notification);

        lay = findViewById(R.id.lay);
        copyLay = findViewById(R.id.copyLay);

        rl_notification_settings_back.setOnClickListener(this);
        iv_deliver_notification.setOnClickListener(this);
        rl_morning_notification_time.setOnClickListener(this);
        rl_afternoon_notification_time.setOnClickListener(this);
        rl_night_notification_time.setOnClickListener(this);

        // The stored long for each slot is shown as a time of day through Reusables; onClick uses
        // the same values to preset the pickers.
        tv_morning_notification_time.setText(Reusables.epochmsToTimeOnly(xmlSettings.getMorningNotificationTime()));
        tv_afternoon_notification_time.setText(Reusables.epochmsToTimeOnly(xmlSettings.getAfternoonNotificationTime()));
        tv_night_notification_time.setText(Reusables.epochmsToTimeOnly(xmlSettings.getNightNotificationTime()));

        // Makes the switch icon and the visible layout match the stored flag. This also writes the
        // same value back to settings, but it registers or cancels no alarms.
        setNotificationCbState(xmlSettings.getSettingShowNotifications());
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_notification_settings_back:
                onBackPressed();
                break;
            case R.id.rl_afternoon_notification_time:
                // The picker opens at the hour and minute of the Calendar that Reusables derives
                // from the stored afternoon value; the morning and night rows below work the same
                // way.
                Calendar afternoonTime = Reusables.epochmsToCalendar(xmlSettings.getAfternoonNotificationTime());

                pickAndSetTime(tv_afternoon_notification_time, afternoonTime.get(Calendar.HOUR_OF_DAY),
                        afternoonTime.get(Calendar.MINUTE));
                break;
            case R.id.rl_morning_notification_time:
                Calendar morningTime = Reusables.epochmsToCalendar(xmlSettings.getMorningNotificationTime());
                pickAndSetTime(tv_morning_notification_time, morningTime.get(Calendar.HOUR_OF_DAY),
                        morningTime.get(Calendar.MINUTE));
                break;
            case R.id.rl_night_notification_time:
                Calendar nightTime = Reusables.epochmsToCalendar(xmlSettings.getNightNotificationTime());
                pickAndSetTime(tv_night_notification_time, nightTime.get(Calendar.HOUR_OF_DAY),
                        nightTime.get(Calendar.MINUTE));
                break;
            case R.id.iv_deliver_notification:
                // Flips the flag and cancels or registers all three slots.
                toggleNotificationCbState();
        }
    }

    private void pickAndSetTime(final TextView textView, int prevHourOfDay, int prevMinute) {
        // The final false asks for a 12-hour picker; onTimeSet still receives hourOfDay as 0 to
        // 23.
        TimePickerDialog mTimePicker = new TimePickerDialog(NotificationSettingsActivity.this, android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                // The time is saved first, but setAlarmIfApplicable does not read the saved value.
                // It recomputes the next occurrence from hourOfDay and minuteOfHour itself.
                saveToRelevantPrefs(textView, hourOfDay, minuteOfHour);
                setAlarmIfApplicable(textView, hourOfDay, minuteOfHour);

                // Builds a 12-hour label. For example, hourOfDay 0 with minute 5 gives hour 0,
                // shown as "12:05 AM"; 12 gives "12:.. PM"; 13 gives "01:.. PM"; 23 gives "11:..
                // PM".
                int hour = hourOfDay % 12;
                textView.setText(String.format("%02d:%02d %s", hour == 0 ? 12 : hour, minuteOfHour,
                        hourOfDay < 12 ? "AM" : "PM"));
            }
        }, prevHourOfDay, prevMinute, false);
        mTimePicker.show();
    }

    /**
     * Runs when the switch turns off. Each cancel rebuilds the slot's PendingIntent with the same
     * receiver and request code, so AlarmManager matches it and drops that alarm.
     */
    private void cancelAllAlarms() {
        cancelMorningAlarm();
        cancelAfternoonAlarm();
        cancelNightAlarm();
    }

    /**
     * Runs when the switch turns on and schedules at the stored epoch values exactly as given. The
     * register methods do not check the on/off flag themselves.
     */
    private void registerAllAlarms() {
        registerMorningAlarm();
        registerAfternoonAlarm();
        registerNightAlarm();
    }

    /**
     * Schedules the morning broadcast at the stored time's next occurrence. With
     * FLAG_UPDATE_CURRENT and the same request code, an alarm already set for this slot is replaced
     * rather than duplicated.
     */
    private void registerMorningAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this,
                ALARM_REQUEST_CODE_MORNING, new Intent(this,
                        WeatherAlarmReceiver.class).putExtra("reqCode", ALARM_REQUEST_CODE_MORNING), PendingIntent.FLAG_UPDATE_CURRENT);
        // setExactAndAllowWhileIdle exists from API 23 and can fire while the device is idle;
        // older releases fall back to setExact. Any exception is logged and reported by a short
        // toast instead of crashing the screen.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        xmlSettings.getMorningNotificationTime(), alarmIntent);
            else
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getMorningNotificationTime(),
                        alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.wentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as registerMorningAlarm, using the afternoon request code and the stored
     * afternoon time.
     */
    private void registerAfternoonAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this,
                ALARM_REQUEST_CODE_AFTERNOON, new Intent(this,
                        WeatherAlarmReceiver.class).putExtra("reqCode", ALARM_REQUEST_CODE_AFTERNOON), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        xmlSettings.getAfternoonNotificationTime(), alarmIntent);
            else
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getAfternoonNotificationTime(),
                        alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.wentWrong), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same steps as registerMorningAlarm, using the night request code and the stored night time.
     */
    private void registerNightAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this,
                ALARM_REQUEST_CODE_NIGHT, new Intent(this,
                        WeatherAlarmReceiver.class).putExtra("reqCode", ALARM_REQUEST_CODE_NIGHT), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        xmlSettings.getNightNotificationTime(), alarmIntent);
            else
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, xmlSettings.getNightNotificationTime(), alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.wentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the morning alarm whether registerMorningAlarm or setAlarm created it. Both build
     * the intent with the same receiver and request code, and PendingIntent matching ignores the
     * extras and flags.
     */
    private void cancelMorningAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent iCancelIntent = new Intent(NotificationSettingsActivity.this, WeatherAlarmReceiver.class);
        iCancelIntent.putExtra("reqCode", ALARM_REQUEST_CODE_MORNING);

        PendingIntent iCancel = PendingIntent.getBroadcast(NotificationSettingsActivity.this,
                ALARM_REQUEST_CODE_MORNING, iCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(iCancel);
    }

    /**
     * Removes the afternoon slot's alarm by the same matching as cancelMorningAlarm.
     */
    private void cancelAfternoonAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent iCancelIntent = new Intent(NotificationSettingsActivity.this, WeatherAlarmReceiver.class);
        iCancelIntent.putExtra("reqCode", ALARM_REQUEST_CODE_AFTERNOON);

        PendingIntent iCancel = PendingIntent.getBroadcast(NotificationSettingsActivity.this,
                ALARM_REQUEST_CODE_AFTERNOON, iCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(iCancel);
    }

    /**
     * Removes the night slot's alarm by the same matching as cancelMorningAlarm.
     */
    private void cancelNightAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent iCancelIntent = new Intent(NotificationSettingsActivity.this, WeatherAlarmReceiver.class);
        iCancelIntent.putExtra("reqCode", ALARM_REQUEST_CODE_NIGHT);

        PendingIntent iCancel = PendingIntent.getBroadcast(NotificationSettingsActivity.this,
                ALARM_REQUEST_CODE_NIGHT, iCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(iCancel);
    }

    /**
     * Schedules only while notifications are on; otherwise the new time is just saved and is used
     * when the switch is next turned on. The slot is chosen by the TextView's id, and an id
     * matching none of the three schedules nothing.
     */
    public void setAlarmIfApplicable(final TextView textView, int hourOfDay, int minute) {
        if (xmlSettings.getSettingShowNotifications()) {
            int viewId = textView.getId();
            if (viewId == R.id.tv_afternoon_notification_time) {
                setAlarm(hourOfDay, minute, ALARM_REQUEST_CODE_AFTERNOON);

            } else if (viewId == R.id.tv_morning_notification_time) {
                setAlarm(hourOfDay, minute, ALARM_REQUEST_CODE_MORNING);

            } else if (viewId == R.id.tv_night_notification_time) {
                setAlarm(hourOfDay, minute, ALARM_REQUEST_CODE_NIGHT);

            }
        }
    }

    /**
     * Unlike the register methods, this ignores the stored value and computes the trigger time
     * from the given hour and minute.
     */
    private void setAlarm(int hourOfDay, int minute, int reqCode) {
        Intent iAlarm = new Intent(this, WeatherAlarmReceiver.class);
        iAlarm.putExtra("reqCode", reqCode);
        // Flag 0 returns an existing matching PendingIntent for this request code when there is
        // one. AlarmManager then replaces that slot's alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reqCode, iAlarm, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Gives the chosen hour and minute, with seconds and milliseconds kept from now, today
        // while that is still ahead and otherwise tomorrow. For example, picking 07:30 at
        // 10:15:42 gives tomorrow 07:30:42.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Picking the current minute also rolls to tomorrow: the seconds copied from now make the
        // time equal to or just before the later currentTimeMillis check.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DATE, 1);

        // Only a NullPointerException is caught here and logged. Unlike the register methods, no
        // toast is shown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        pendingIntent);
            else
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void saveToRelevantPrefs(final TextView textView, int hourOfDay, int minute) {
        // The hour and minute become the long that XmlSettings stores, converted by Reusables. It
        // is stored under the slot that matches the TextView's id; an unmatched id stores nothing.
        long epochTime = Reusables.hoursMinutesToEpoch(hourOfDay, minute);
        int viewId = textView.getId();
        if (viewId == R.id.tv_afternoon_notification_time) {
            xmlSettings.setAfternoonNotificationTime(epochTime);

        } else if (viewId == R.id.tv_morning_notification_time) {
            xmlSettings.setMorningNotificationTime(epochTime);

        } else if (viewId == R.id.tv_night_notification_time) {
            xmlSettings.setNightNotificationTime(epochTime);

        }
    }

    /**
     * When on, shows lay, hides copyLay and shows the on icon. When off, does the reverse and
     * shows the off icon.
     */
    private void setNotificationCbState(boolean shouldCbBeChecked) {
        if (shouldCbBeChecked) {

            lay.setClickable(true);
            copyLay.setVisibility(View.GONE);
            lay.setVisibility(View.VISIBLE);
            iv_deliver_notification.setImageResource(R.drawable.ic_on_btn);
        } else {

            iv_deliver_notification.setImageResource(R.drawable.ic_off_btn);
            copyLay.setVisibility(View.VISIBLE);
            lay.setVisibility(View.GONE);
        }
        // The field and the stored setting are written after the view changes in both branches, so
        // they agree after every call.
        my_notifications_state = shouldCbBeChecked;
        xmlSettings.setSettingShowNotifications(shouldCbBeChecked);
    }

    private void toggleNotificationCbState() {
        // Turning off cancels the three slots; turning on registers them from the stored times. In
        // both cases the flag is updated before any alarm is touched.
        if (my_notifications_state) {
            setNotificationCbState(false);
            cancelAllAlarms();
        } else {
            setNotificationCbState(true);
            registerAllAlarms();
        }
    }

    /**
     * Load a banner ad.
     * <p>
     * This method loads another banner ad in the background each time it's called.
     */
    private void loadBanner() {
        adView = new AdView(this);
        // A fresh AdView is created and the container is cleared on each call, so the container
        // holds at most one banner.
        String adUnitId = getResources().getString(R.string.admob_banner_id);
        adView.setAdUnitId(adUnitId);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, truncating. For example, 1080 px at
        // density 2.625 gives 411.43, which becomes 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // adView is still null if the activity pauses before the posted loadBanner has run.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the banner only if one was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner only if one was created.
        if (adView != null) {
            adView.resume();
        }
    }
}
