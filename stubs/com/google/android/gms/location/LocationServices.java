// Stand-in for Google Play services' LocationServices (Play services is absent here): hands out
// the stand-in SettingsClient.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
