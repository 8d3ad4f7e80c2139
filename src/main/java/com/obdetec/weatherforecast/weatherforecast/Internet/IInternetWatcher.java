/*
 * Callback receiving network availability whenever a connectivity broadcast is handled.
 */
package com.obdetec.weatherforecast.weatherforecast.Internet;

public interface IInternetWatcher {
    void connectivityChanged(boolean isAlive);
}
