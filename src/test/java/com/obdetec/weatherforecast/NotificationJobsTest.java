/*
 * Drives the notification feature under Robolectric: the settings screen's switch and three time
 * pickers, the stored times, the alarms they schedule, the forecast notification a fired alarm
 * posts, and re-registration on the boot broadcast. Tests read the shadow AlarmManager through
 * alarms(), which keys each trigger time by its PendingIntent's request code and checks that every
 * alarm targets WeatherAlarmReceiver with a matching "reqCode" extra. boot() and fire() drain the
 * main looper after sending, so receivers have finished before assertions run. Times are compared
 * as HH:mm strings in the default time zone, together with bounds on how far ahead each trigger
 * lies.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.NotificationSettingsActivity;
import com.obdetec.weatherforecast.weatherforecast.Models.Currently;
import com.obdetec.weatherforecast.weatherforecast.Receivers.WeatherAlarmReceiver;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;
import com.obdetec.weatherforecast.weatherforecast.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Notification settings, the daily weather alarm and re-registration after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Request codes of the morning, afternoon and night alarms mapped to the times they get when
     * none is stored; the same map checks both scheduled alarms and the settings getters.
     */
    private static final Map<Integer, String> DEFAULT_TIMES = Map.of(669, "07:00", 670, "13:00", 671, "21:00");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched in setUp after the app state is reset rather than at construction, so each test
     * reads the settings object the app holds at that point.
     */
    private XmlSettings settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
        settings = ABTApplication.getXmlSettings();
    }

    @Test
    public void drawerOpensSettingsWhoseSwitchAndPickerDriveTheThreeAlarms() throws Exception {
        // Starting with notifications off makes the first switch tap the one that schedules the
        // alarms.
        settings.setSettingShowNotifications(false);
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
        MainActivity main = AppTestSupport.openWeather().get();
        main.findViewById(R.id.notificationSettings).performClick();
        // The settings screen is built from the intent MainActivity actually started, so it
        // receives whatever the drawer click put in it.
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Labels show the default times in 12-hour form before anything is stored.
        assertEquals("07:00 AM", label(screen.findViewById(R.id.tv_morning_notification_time)));
        assertEquals("01:00 PM", label(screen.findViewById(R.id.tv_afternoon_notification_time)));
        assertEquals("09:00 PM", label(screen.findViewById(R.id.tv_night_notification_time)));
        // copyLay is visible while notifications are off and hidden while they are on, as the two
        // switch taps below check.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.copyLay).getVisibility());

        View toggle = screen.findViewById(R.id.iv_deliver_notification);
        toggle.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.copyLay).getVisibility());
        // Turning on schedules all three alarms at their defaults, each within the next day.
        assertEquals(DEFAULT_TIMES, alarmTimes());
        assertAhead(alarms().values());

        pick(screen, R.id.rl_afternoon_notification_time, 16, 45);
        assertEquals("04:45 PM", label(screen.findViewById(R.id.tv_afternoon_notification_time)));
        // Only the afternoon alarm moves, to 16:45; the morning and night alarms keep their times.
        assertEquals(Map.of(669, "07:00", 670, "16:45", 671, "21:00"), alarmTimes());
        // A second screen built with no intent reads the picked time back from storage.
        NotificationSettingsActivity reopened = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertEquals("04:45 PM", label(reopened.findViewById(R.id.tv_afternoon_notification_time)));
        // Midnight has already passed today, so the morning alarm has to land on the coming
        // midnight; assertAhead fails on a trigger in the past.
        pick(screen, R.id.rl_morning_notification_time, 0, 0);
        assertEquals("00:00", hhmm(alarms().get(669)));
        assertAhead(alarms().values());

        toggle.performClick();
        // Turning off cancels every alarm and shows copyLay again.
        assertTrue(alarms().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.copyLay).getVisibility());
    }

    @Test
    public void notificationTimesUnsetOrStoredAreReadAsTheirNextSevenThirteenAndTwentyOne() {
        // With nothing stored, each getter reports its default time.
        assertEquals(DEFAULT_TIMES, Map.of(669, hhmm(settings.getMorningNotificationTime()),
                670, hhmm(settings.getAfternoonNotificationTime()), 671, hhmm(settings.getNightNotificationTime())));
        // Stores midnight; the getter must still return a midnight within the next day, as
        // assertAhead checks below.
        settings.setNightNotificationTime(Reusables.hoursMinutesToEpoch(0, 0));
        assertEquals("00:00", hhmm(settings.getNightNotificationTime()));
        assertAhead(List.of(settings.getMorningNotificationTime(), settings.getAfternoonNotificationTime(),
                settings.getNightNotificationTime()));
    }

    @Test
    public void pickedTimesRelabelInTwelveHourFormAndScheduleNothingWhileOff() {
        settings.setSettingShowNotifications(false);
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // 00:05 and 12:00 cover both ends of the 12-hour conversion: 00:05 shows as 12:05 AM and
        // 12:00 as 12:00 PM.
        pick(screen, R.id.rl_morning_notification_time, 0, 5);
        pick(screen, R.id.rl_afternoon_notification_time, 12, 0);
        assertEquals("12:05 AM", label(screen.findViewById(R.id.tv_morning_notification_time)));
        assertEquals("12:00 PM", label(screen.findViewById(R.id.tv_afternoon_notification_time)));
        // The picked time is stored even while notifications are off, yet no alarm is scheduled.
        assertEquals("00:05", hhmm(settings.getMorningNotificationTime()));
        assertTrue(alarms().isEmpty());
    }

    /**
     * The shadow geocoder answers every lookup with London, so the city label does not depend on
     * the coordinates.
     */
    @Test
    @Config(shadows = LondonGeocoder.class)
    public void firedAfternoonAlarmPostsTheForecastAndComesBackUnderItsOwnCodeNextDay() throws Exception {
        // A device fix is needed for the alarm to post anything; the next test fires without one
        // and gets no notification.
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
        // Boot must register the alarms here, or fire would find nothing under code 670.
        boot();
        long firedAt = fire(670);
        // Notification 1005 appears only after the forecast is fetched, so the test polls for it
        // instead of asserting at once.
        AppTestSupport.idleUntil(() -> notifications().getNotification(1005) != null);

        Notification notification = notifications().getNotification(1005);
        assertEquals(R.layout.weather_notification, notification.contentView.getLayoutId());
        // Inflating the RemoteViews into a FrameLayout lets the test read the texts and icon the
        // notification would show.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        // Expected values come from the forecast RequestManager now holds, so the checks hold
        // whatever forecast was fetched.
        Currently now = RequestManager.getInstance().getDarkSkyResponseHourlyDailyAndDayOnly().getCurrently();
        assertEquals("London", label(view.findViewById(R.id.tv_remote_view_city)));
        assertEquals(now.getSummary(), label(view.findViewById(R.id.tv_remote_view_summary)));
        // Temperature is shown rounded to a whole number, e.g. 12.6 appears as "13".
        assertEquals(String.valueOf(Math.round(now.getTemperature())), label(view.findViewById(R.id.tv_remote_view_temperature)));
        // getCreatedFromResId names the drawable resource the icon was set from, which must be the
        // one mapped from the forecast's icon text.
        assertEquals(Reusables.getIconFromDarkSkyText(now.getIcon()), shadowOf(
                ((ImageView) view.findViewById(R.id.iv_remote_view_icon)).getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.ll_parent_notification).performClick();
        // Tapping the notification body starts LoaderActivity.
        assertEquals(LoaderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Map<Integer, Long> alarms = alarms();
        assertEquals("07:00", hhmm(alarms.get(669)));
        // Only the fired alarm is moved, to the same clock time on the following day; the other
        // two keep their defaults.
        assertDayAfter(firedAt, alarms.get(670));
        assertEquals("21:00", hhmm(alarms.get(671)));
    }

    @Test
    public void withoutLocationPermissionTheAlarmPostsNothingButComesBackNextDay() {
        // No device fix is given here, so the alarm has no location to fetch a forecast for.
        boot();
        long firedAt = fire(671);
        assertTrue(notifications().getAllNotifications().isEmpty());
        // Even without posting, the night alarm is scheduled again for the next day.
        assertDayAfter(firedAt, alarms().get(671));
    }

    @Test
    public void bootRegistersTheAlarmsOnlyWhileNotificationsAreOnAndStartsTheMessagingService() {
        settings.setSettingShowNotifications(false);
        boot();
        assertTrue(alarms().isEmpty());
        // The boot broadcast starts the messaging service even while notifications are off.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        settings.setSettingShowNotifications(true);
        boot();
        // With notifications on, the same broadcast registers all three alarms at their defaults.
        assertEquals(DEFAULT_TIMES, alarmTimes());
        assertAhead(alarms().values());
    }

    /**
     * Robolectric shadow replacing Geocoder.getFromLocation in tests that enable it; it returns
     * one UK address with locality London whatever the coordinates and maxResults.
     */
    @Implements(Geocoder.class)
    public static class LondonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLocality("London");
            return List.of(address);
        }
    }

    /**
     * Sends the boot broadcast and drains the main looper, so the receivers' work is done on
     * return.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires each scheduled alarm whose PendingIntent carries requestCode, then drains the main
     * looper; if none matches, nothing fires. The clock is read before firing, so assertDayAfter
     * measures the rescheduled trigger from a time no later than the fire itself.
     */
    private long fire(int requestCode) {
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                shadowOf(alarmManager()).fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return now;
    }

    /**
     * Takes the user's path: tapping the row opens a TimePickerDialog, found as the latest dialog,
     * and the positive button commits the time set on it.
     */
    private static void pick(NotificationSettingsActivity screen, int row, int hourOfDay, int minute) {
        screen.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hourOfDay, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Scheduled trigger times by request code; each alarm must name the WeatherAlarmReceiver and carry its own code. */
    private Map<Integer, Long> alarms() {
        // TreeMap orders entries by request code; a second alarm with the same code would replace
        // the first entry.
        Map<Integer, Long> byCode = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            int code = shadowOf(alarm.operation).getRequestCode();
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(WeatherAlarmReceiver.class.getName(), intent.getComponent().getClassName());
            // -1 is returned when the extra is absent, so an alarm without "reqCode" fails here.
            assertEquals(code, intent.getIntExtra("reqCode", -1));
            byCode.put(code, alarm.triggerAtTime);
        }
        return byCode;
    }

    /**
     * Same as alarms() with each trigger formatted as HH:mm, e.g. {669=07:00, 670=16:45,
     * 671=21:00}.
     */
    private Map<Integer, String> alarmTimes() {
        Map<Integer, String> times = new TreeMap<>();
        alarms().forEach((code, at) -> times.put(code, hhmm(at)));
        return times;
    }

    /**
     * Passes only when triggerAt falls in the minute starting at firedAt's clock time on the next
     * day: fired at 13:00:00.000, the trigger may lie from 13:00:00.000 to 13:00:59.999 next day.
     * Calendar.add on DATE keeps the clock time across a daylight-saving change.
     */
    private static void assertDayAfter(long firedAt, long triggerAt) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(firedAt);
        nextDay.add(Calendar.DATE, 1);
        long lag = triggerAt - nextDay.getTimeInMillis();
        assertTrue("scheduled " + lag + " ms after the same time next day", lag >= 0 && lag < 60_000);
    }

    /** Each trigger time lies ahead of now, within a day. */
    private static void assertAhead(Collection<Long> triggers) {
        for (long at : triggers) {
            long lead = at - System.currentTimeMillis();
            // The upper bound is 25 × 3,600,000 = 90,000,000 ms, one hour more than a day; a
            // trigger equal to now fails.
            assertTrue("scheduled " + lead + " ms from now", lead > 0 && lead <= 25 * 3_600_000L);
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Uses a 24-hour clock in the JVM's default time zone, so 4:45 PM becomes "16:45".
     */
    private static String hhmm(long epochMs) {
        return new SimpleDateFormat("HH:mm").format(epochMs);
    }
}
