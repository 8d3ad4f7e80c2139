/*
 * Drives real activities under Robolectric and checks results through shadows: the drawable
 * resource a background was loaded from, the latest dialog and toast, and intents that are
 * recorded instead of started. Each test starts from reset static state and a device location fix,
 * so openWeather can fetch a forecast from the local test server and open MainActivity. The
 * background test writes spbg and then reads it back through every screen, and the drawer tests
 * tap the items and replay touch sequences to check open and closed states.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdetec.weatherforecast.mobiletemperature.PhoneTempActivity;
import com.obdetec.weatherforecast.roomtemperature.RoomTempActivity;
import com.obdetec.weatherforecast.weatherforecast.ABTApplication;
import com.obdetec.weatherforecast.weatherforecast.Activities.ChangeBackgroundActivity;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Background choice (preview, apply, shown by the screens) and MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAndDrawerJobTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes first because the app's static singletons outlive earlier tests; the fix
        // must exist before openWeather, which replays the last known GPS location to LoadingSign.
        AppTestSupport.resetAppState();
        AppTestSupport.giveDeviceFix(51.5074, -0.1278);
    }

    @Test
    public void appliedBackgroundIsStoredAndShownByTheScreens() throws Exception {
        MainActivity main = AppTestSupport.openWeather().get();
        main.findViewById(R.id.tv_nav_changeBg).performClick();
        ChangeBackgroundActivity choose = Robolectric.buildActivity(ChangeBackgroundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // No bg is stored yet, so normal is the checked choice, matching the default each screen
        // reads from spbg.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.normalbgCheckboxIv).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.thrillbgCheckboxIv).getVisibility());

        // Picking a background only opens a preview dialog; nothing is written until its set
        // button is tapped.
        choose.findViewById(R.id.thrillMountainsLay).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.grid_lightning, backgroundRes(preview.findViewById(R.id.comon_bg)));
        preview.findViewById(R.id.setWpIv).performClick();
        // thunder is the stored value that DashboardActivity and the other screens map to
        // grid_lightning.
        assertEquals("thunder", choose.getSharedPreferences("spbg", 0).getString("bg", null));
        assertEquals("Background Image Changed Successfully", ShadowToast.getTextOfLatestToast());
        // Applying finishes the chooser and starts MainActivity afresh, so the new background is
        // checked on a newly created screen.
        assertTrue(choose.isFinishing());

        Intent restart = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(R.drawable.grid_lightning, backgroundRes(Robolectric.buildActivity(MainActivity.class, restart)
                .setup().get().findViewById(R.id.backgroundLL)));
        TemperatureJobTest.sendBattery(300);
        // Each screen reads spbg while it is being created, so building it after the write is
        // enough to see the choice; the screen's name serves as the assertion message.
        for (Class<? extends Activity> screen : List.of(DashboardActivity.class, RoomTempActivity.class, PhoneTempActivity.class)) {
            View background = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.backgroundLL);
            assertEquals(screen.getSimpleName(), R.drawable.grid_lightning, backgroundRes(background));
        }
        // A new chooser instance marks the stored choice, which shows the check marks come from
        // spbg rather than from the earlier instance.
        choose = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.thrillbgCheckboxIv).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.normalbgCheckboxIv).getVisibility());
    }

    @Test
    public void drawerOpensAndClosesByHomeTapSwipeAndBack() throws Exception {
        MainActivity main = AppTestSupport.openWeather().get();
        View drawer = main.findViewById(R.id.navigationLay);
        View icon = main.findViewById(R.id.nav_Iv);
        // The nav icon opens the drawer, and the Home item closes it without starting anything.
        icon.performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        main.findViewById(R.id.tv_home).performClick();
        assertEquals(View.GONE, drawer.getVisibility());

        icon.performClick();
        View mainLay = main.findViewById(R.id.mainLay);
        mainLay.performClick();
        // A touch that goes down and up at the same x, with no sideways travel, closes the open
        // drawer when it lands on the main layout.
        gesture(mainLay, 300, 300);
        assertEquals(View.GONE, drawer.getVisibility());

        icon.performClick();
        View items = main.findViewById(R.id.navItemLay);
        items.performClick();
        // On the item list, a rightward drag from 100 to 600 leaves the drawer open; the leftward
        // drag from 600 to 100 closes it.
        gesture(items, 100, 600);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        gesture(items, 600, 100);
        assertEquals(View.GONE, drawer.getVisibility());

        icon.performClick();
        // The first Back only closes the open drawer and starts nothing; the second, with the
        // drawer shut, goes to DashboardActivity.
        main.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsShareLinkQuitAndSwitchDegrees() throws Exception {
        MainActivity main = AppTestSupport.openWeather().get();
        // Each drawer item closes the drawer and records one outgoing intent, which tapInDrawer
        // reads back.
        Intent share = tapInDrawer(main, R.id.shareTv);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.shareApp)));
        Intent feedback = tapInDrawer(main, R.id.feedbackTv);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // The link is built from the running package name, so it follows the package of the build
        // under test.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), feedback.getDataString());
        Intent privacy = tapInDrawer(main, R.id.privacyTv);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_url), privacy.getDataString());
        assertEquals(DashboardActivity.class.getName(), tapInDrawer(main, R.id.quitTv).getComponent().getClassName());

        ImageView switchIcon = main.findViewById(R.id.iv_f_c);
        // One tap sets getSettingFc to true with the on icon, and the next sets it back to false
        // with the off icon, so each tap flips the stored setting.
        main.findViewById(R.id.ll_switch_main_f_c).performClick();
        assertEquals(R.drawable.ic_on_btn, shadowOf(switchIcon.getDrawable()).getCreatedFromResId());
        assertTrue(ABTApplication.getXmlSettings().getSettingFc());
        main.findViewById(R.id.ll_switch_main_f_c).performClick();
        assertEquals(R.drawable.ic_off_btn, shadowOf(switchIcon.getDrawable()).getCreatedFromResId());
        assertFalse(ABTApplication.getXmlSettings().getSettingFc());
    }

    /**
     * Opens the drawer, taps the item, checks the drawer closed again and returns the intent it
     * started, consuming it so the next call sees only its own.
     */
    private static Intent tapInDrawer(MainActivity main, int item) {
        main.findViewById(R.id.nav_Iv).performClick();
        main.findViewById(item).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.navigationLay).getVisibility());
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Calls the view's touch listener directly with a down, a midway move and an up at y 300, 20
     * ms apart; e.g. 100 to 600 passes through x 350. Bypassing dispatch means the view must have
     * a touch listener set, or this throws NullPointerException.
     */
    private static void gesture(View view, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * Relies on Robolectric's drawable shadow, which records the resource id a drawable was loaded
     * from.
     */
    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
