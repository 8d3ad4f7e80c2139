/*
 * Keeps user settings in one private SharedPreferences file behind a single shared instance. The
 * first getInstance call opens the file with the context it is given, and later calls reuse it
 * whatever context they pass. Each setter writes one key with apply, which updates memory at once
 * and saves to disk in the background. Each getter supplies a default when its key was never
 * written. The three notification-time getters pass the stored or default time through
 * nextOccurrence, so callers get a moment later than now.
 */
package com.obdetec.weatherforecast.weatherforecast.Reusables;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.TimeZone;

public class XmlSettings {

    /**
     * Name of the preferences file; changing it would leave every saved setting unread.
     */
    private final static String PREF_NAME = "ABTSettings";

    private SharedPreferences xmlPreferences;
    static XmlSettings instance;


    private final static String SETTING_F_C = "f_c";
    private final static String SETTING_SHOW_NOTIFICATION = "show_notification";
    private final static String SETTING_MORNING_NOTIFICATION_TIME = "morning_notif_time";
    private final static String SETTING_AFTERNOON_NOTIFICATION_TIME = "afternoon_notif_time";
    private final static String SETTING_NIGHT_NOTIFICATION_TIME = "night_notif_time";
    private final static String SETTING_UNIT = "unit";
    private final static String SETTING_SHOW_MY_LOCATION = "show_my_location";

    /**
     * Package-private, so code outside this package must go through getInstance.
     */
    XmlSettings(Context context) {
        this.xmlPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lazy singleton: only the first call's context is used to open the preferences.
     */
    public static XmlSettings getInstance(Context context) {
        if (instance == null) {
            instance = new XmlSettings(context);
            return instance;
        }
        return instance;
    }

    public void setSelectedUnitSet(String unit) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putString(SETTING_UNIT, unit);
        editor.apply();
    }

    public String getSelectedUnitSet() {
        // Defaults to "auto", a set name that Reusables.getUnitForSet recognises.
        return xmlPreferences.getString(SETTING_UNIT, "auto");

    }


    public boolean getSettingShowNotifications() {
        // Notifications default to on.
        return xmlPreferences.getBoolean(SETTING_SHOW_NOTIFICATION, true);
    }


    public void setSettingShowMyLocation(boolean status) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putBoolean(SETTING_SHOW_MY_LOCATION, status);
        editor.apply();
    }

    public boolean getSettingShowMyLocation() {
        // Defaults to true when never set.
        return xmlPreferences.getBoolean(SETTING_SHOW_MY_LOCATION, true);
    }

    public void setSettingShowNotifications(boolean status) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putBoolean(SETTING_SHOW_NOTIFICATION, status);
        editor.apply();
    }


    public void setMorningNotificationTime(long time) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putLong(SETTING_MORNING_NOTIFICATION_TIME, time);
        editor.apply();
    }

    /**
     * A stored value is an absolute epoch in milliseconds. Without one, the default is today at
     * 07:00 local time, with seconds taken from now. Either is read as its next occurrence, so a
     * time of day already past today gives tomorrow's.
     */
    public long getMorningNotificationTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 0);

        return nextOccurrence(xmlPreferences.getLong(SETTING_MORNING_NOTIFICATION_TIME, c.getTimeInMillis()));
    }


    public void setAfternoonNotificationTime(long time) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putLong(SETTING_AFTERNOON_NOTIFICATION_TIME, time);
        editor.apply();
    }

    /**
     * Default is 13:00 today, handled the same way as the morning time.
     */
    public long getAfternoonNotificationTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 0);
        return nextOccurrence(xmlPreferences.getLong(SETTING_AFTERNOON_NOTIFICATION_TIME, c.getTimeInMillis()));
    }

    public void setNightNotificationTime(long time) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putLong(SETTING_NIGHT_NOTIFICATION_TIME, time);
        editor.apply();
    }

    /**
     * Default is 21:00 today, handled the same way as the morning time.
     */
    public long getNightNotificationTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 0);
        return nextOccurrence(xmlPreferences.getLong(SETTING_NIGHT_NOTIFICATION_TIME, c.getTimeInMillis()));
    }


    /**
     * The next moment from now at the hour and minute of time, seconds taken from now: today while
     * that is still ahead, otherwise tomorrow.
     */
    private long nextOccurrence(long time) {
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(time);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, stored.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, stored.get(Calendar.MINUTE));
        // At 14:30, a stored 13:00 gives 13:00 tomorrow, while a stored 21:00 stays today. A time
        // equal to now also moves to tomorrow.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    public void setSettingFc(boolean status) {
        SharedPreferences.Editor editor = xmlPreferences.edit();
        editor.putBoolean(SETTING_F_C, status);
        editor.apply();
    }


    public boolean getSettingFc() {
        // Defaults to true when never set.
        return xmlPreferences.getBoolean(SETTING_F_C, true);
    }

}
