// Stand-in for Google Play services' LocationSettingsResponse (Play services is absent here):
// the empty answer of a satisfied settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
