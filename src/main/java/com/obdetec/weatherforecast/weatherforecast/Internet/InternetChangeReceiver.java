/*
 * Receives system broadcasts and, only for connectivity change actions, asks the application's
 * reusable statics whether a network is available and passes that flag to each registered
 * IInternetWatcher. Watchers are kept in a shared list filled by addInternetWatcher and emptied by
 * removeInternetWatcher.
 */
package com.obdetec.weatherforecast.weatherforecast.Internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes connectivity broadcasts to registered watchers. Screens remove themselves when destroyed.
 */
public class InternetChangeReceiver extends BroadcastReceiver {

    /**
     * Taken from the most recent broadcast and used only to resolve the log text when no watcher
     * is registered.
     */
    private Context context;
    /**
     * Notified in the order they were added; a watcher added twice is called twice, and one remove
     * drops only one of its entries.
     */
    List<IInternetWatcher> watcherList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        //Whether a network is currently available
        boolean isAlive = ABTApplication.getReusableStatics().isNetworkAvailable(context);

        //Only react to connectivity change broadcasts
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //notify to anyone who is interested
            notifyWatchers(isAlive);
        }
    }

    /**
     * Public, so callers can push an availability value to watchers without a broadcast.
     */
    public void notifyWatchers(boolean isAlive) {
        if (watcherList != null && watcherList.size() > 0) {
            for (IInternetWatcher internetWatcher : watcherList) {
                internetWatcher.connectivityChanged(isAlive);
            }
        } else {
            Log.d("InternetChangeReceiver", context.getString(R.string.no_listener));
        }
    }

    public void addInternetWatcher(IInternetWatcher watcher) {
        watcherList.add(watcher);
    }

    public void removeInternetWatcher(IInternetWatcher watcher) {
        watcherList.remove(watcher);
    }
}
