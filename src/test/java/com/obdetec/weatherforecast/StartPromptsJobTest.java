/*
 * Drives the start-screen checks of LoaderActivity and LoadingSign through Robolectric's shadow
 * connectivity, Wi-Fi, location and permission state. Their effects are read back as dialogs,
 * toasts, permission requests and recorded activity starts. Each test shapes the device first and
 * only then builds the activity, because the checks already act during setup. Results and clicks
 * are fed back in order, and the main looper is idled where the screens post work, so toasts and
 * Wi-Fi changes exist before the asserts read them.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.LoadingSign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start-screen prompts: Wi-Fi, location permission (786), location settings (787) and connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class StartPromptsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
    }

    @Test
    public void offlineWithWifiOffAsksToSwitchWifiOn() {
        // No active network plus Wi-Fi off is the case that raises the Wi-Fi prompt; with Wi-Fi
        // on, as in the last test, no prompt appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        wifi.setWifiEnabled(false);
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internetOff), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves Wi-Fi off and only posts a toast, which reaches ShadowToast once the
        // main looper is idled.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.internet_needed), ShadowToast.getTextOfLatestToast());
        assertFalse(wifi.isWifiEnabled());

        // With the network still missing, the start button repeats the same toast (two in total)
        // and starts nothing.
        loader.findViewById(R.id.btn_start_loader).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.internet_needed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loader).getNextStartedActivity());

        // A fresh LoadingSign raises the same prompt; accepting it is what turns Wi-Fi on, after
        // the looper runs the click's work.
        Robolectric.buildActivity(LoadingSign.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void permissionGrantAndLocationSettingsRerunTheChecksUntilTheForecastOpens() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off so that, once permission is granted, the screen has no location
        // source and must open the location settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoadingSign loading = Robolectric.buildActivity(LoadingSign.class).setup().get();
        assertEquals(786, shadowOf(loading).getLastRequestedPermission().requestCode);

        // Robolectric shows no system permission dialog, so the test grants the permission on the
        // shadow application and calls the result callback itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loading.onRequestPermissionsResult(786, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Permission is held now but both providers are off, so the rerun opens the
        // location-settings screen for a result.
        ShadowActivity.IntentForResult settings = shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(787, settings.requestCode);
        // Cleared so the later peek waits for a new start instead of stopping at this settings
        // intent.
        shadowOf(loading).clearNextStartedActivities();

        AppTestSupport.giveDeviceFix(48.8566, 2.3522);
        // receiveResult matches settings.intent to the pending request and delivers RESULT_OK. The
        // same fix is given before and after, then the looper is idled until the screen starts
        // MainActivity.
        shadowOf(loading).receiveResult(settings.intent, Activity.RESULT_OK, null);
        AppTestSupport.giveDeviceFix(48.8566, 2.3522);
        AppTestSupport.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningConnectionRerunsTheChecksOfWaitingScreens() {
        // With Wi-Fi on but no active network, the screens show no dialog and request nothing yet;
        // they wait for a connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        wifi.setWifiEnabled(true);
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        LoadingSign loading = Robolectric.buildActivity(LoadingSign.class).setup().get();
        // These two go through the whole lifecycle to destroy, so the broadcast below can show
        // whether closed screens still react.
        LoaderActivity closedLoader = Robolectric.buildActivity(LoaderActivity.class).setup().pause().stop().destroy().get();
        LoadingSign closedLoading = Robolectric.buildActivity(LoadingSign.class).setup().pause().stop().destroy().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(loader).getLastRequestedPermission());

        // A connected Wi-Fi network is made active before the broadcast, so the rerun checks find
        // a connection and go on to the permission request.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(786, shadowOf(loader).getLastRequestedPermission().requestCode);
        assertEquals(786, shadowOf(loading).getLastRequestedPermission().requestCode);
        // Neither destroyed screen asked for anything, so destroying a screen ends its reaction to
        // connectivity broadcasts.
        assertNull(shadowOf(closedLoader).getLastRequestedPermission());
        assertNull(shadowOf(closedLoading).getLastRequestedPermission());
    }
}
