/*
 * Holds app-wide singletons in static fields. On start it fetches the request manager, shared
 * helpers and XML settings, and registers one connectivity receiver that screens reach through
 * static getters. The database helper is created only when first asked for. MultiDex is installed
 * in attachBaseContext, which runs before onCreate.
 */
package com.obdetec.weatherforecast.weatherforecast;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.multidex.MultiDex;

import com.obdetec.weatherforecast.weatherforecast.Internet.InternetChangeReceiver;
import com.obdetec.weatherforecast.weatherforecast.Reusables.ABTDatabaseHelper;
import com.obdetec.weatherforecast.weatherforecast.Reusables.RequestManager;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;
import com.obdetec.weatherforecast.weatherforecast.Reusables.XmlSettings;

public class ABTApplication extends Application {

    static RequestManager requestManager;
    static XmlSettings xmlSettings;
    static Reusables reusableStatics;
    /**
     * Created when the class loads, so getInternetChangeReceiver returns this same instance both
     * before and after onCreate; screens add themselves to it as watchers.
     */
    public static InternetChangeReceiver internetChangeReceiver = new InternetChangeReceiver();

    public static ABTDatabaseHelper abtDatabaseHelper;

    public static XmlSettings getXmlSettings() {
        return xmlSettings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestManager = RequestManager.getInstance();
        reusableStatics = Reusables.getInstance();
        xmlSettings = XmlSettings.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        // Listens for the platform connectivity-change broadcast; onTerminate unregisters the
        // receiver.
        intentFilter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
        registerReceiver( internetChangeReceiver, intentFilter );
    }

    private static void sendFirstRequest() {

    }

    public static RequestManager getRequestManager() {
        return requestManager;
    }

    public static Reusables getReusableStatics() {
        return reusableStatics;
    }

    public static InternetChangeReceiver getInternetChangeReceiver() {
        return internetChangeReceiver;
    }

    /**
     * Creates one shared helper on the first call; later calls ignore the context passed and
     * return the cached instance.
     */
    public static ABTDatabaseHelper getDatabaseInstance(Context context){
        if(abtDatabaseHelper == null){
            abtDatabaseHelper = new ABTDatabaseHelper(context);
        }

        return abtDatabaseHelper;
    }

    @Override
    public void onTerminate() {
        unregisterReceiver( internetChangeReceiver );
        super.onTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
