/*
 * Feeds Firebase messages straight into MyFirebaseMessagingService.onMessageReceived and inspects
 * the notification it posts under id 0. Messages with title, body and data keys open
 * LoaderActivity, after which a MainActivity shows a dialog whose button depends on the data: a
 * link gets Download, which opens it, plain text gets Ok. A message carrying only the notification
 * keys opens its body as a link directly. Before each test, setUp resets state and opens the
 * weather screen with a device fix.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push messages: the posted notification, its launch through LoaderActivity and MainActivity's ViewDialog. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
        AppTestSupport.openWeather();
    }

    @Test
    public void dataMessageOpensTheAppWhoseDialogDownloadsTheLinkAndCancels() {
        // Title and body become the notification's title and text; the data entry is kept for the
        // dialog shown later.
        Notification notification = receive("title", "Update ready", "body", "Version 2 is out", "data", "https://example.com/app.apk");
        assertEquals("Update ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Version 2 is out", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoaderActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(LoaderActivity.class, tap).setup();
        // MainActivity is built without an intent of its own yet shows the message, so it picks up
        // what the LoaderActivity launch left for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update ready", text(dialog, R.id.text_title));
        assertEquals("Version 2 is out", text(dialog, R.id.txt_file_path));
        assertEquals("Download", text(dialog, R.id.btn_okay));
        // Download starts an ACTION_VIEW intent on the data link.
        dialog.findViewById(R.id.btn_okay).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/app.apk"), browser.getData());
        // Cancel closes the dialog without starting anything else.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainDataGivesAnOkThatClosesAndALaunchWithoutExtrasShowsNoDialog() {
        Intent tap = shadowOf(receive("title", "Storm", "body", "Stay indoors", "data", "Stay safe").contentIntent).getSavedIntent();
        Robolectric.buildActivity(LoaderActivity.class, tap).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Plain-text data gets an Ok button that only closes the dialog and starts nothing.
        assertEquals("Ok", text(dialog, R.id.btn_okay));
        dialog.findViewById(R.id.btn_okay).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        Robolectric.buildActivity(LoaderActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A launch without message extras shows no new dialog, so the latest dialog is still the
        // earlier one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationOnlyMessageShowsTitleAndBodyAndOpensTheBodyAsALink() {
        // Keys prefixed "gcm.notification." make the RemoteMessage carry a notification payload
        // instead of data entries.
        Notification notification = receive("gcm.notification.title", "News", "gcm.notification.body", "https://example.com/news");
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://example.com/news", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With no data entry, the tap opens the body itself as a link.
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/news"), tap.getData());
    }

    /**
     * Builds a RemoteMessage from alternating key and value strings (an odd count throws), calls
     * the service's onMessageReceived directly, and returns the notification posted under id 0, or
     * null if none was posted.
     */
    private static Notification receive(String... keysAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(extras));
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and a NullPointerException if the
     * dialog has no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
