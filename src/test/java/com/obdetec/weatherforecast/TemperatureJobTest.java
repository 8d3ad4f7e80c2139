/*
 * Checks the room and phone temperature screens against fake sensor and battery input. When an
 * ambient-temperature sensor is registered, it feeds the room gauge directly. Otherwise the room
 * gauge is derived from the battery temperature in a sticky ACTION_BATTERY_CHANGED broadcast, and
 * the phone screen shows that broadcast's fields. The unit button toggles the gauge between °C and
 * °F and relabels itself, and later readings keep the chosen unit.
 */
package com.obdetec.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.obdetec.weatherforecast.mobiletemperature.PhoneTempActivity;
import com.obdetec.weatherforecast.roomtemperature.RoomTempActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Room temperature (ambient sensor or battery estimate, unit button) and phone temperature screens. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
    }

    @Test
    public void roomTemperatureFollowsTheAmbientSensorWhileShown() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity is built, so the screen finds the sensor at setup.
        Sensor ambient = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensors).addSensor(ambient);
        ActivityController<RoomTempActivity> controller = Robolectric.buildActivity(RoomTempActivity.class).setup();
        PointerSpeedometer gauge = controller.get().findViewById(R.id.pointerSpeedometer);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ambient, new float[]{23.5f}).build());
        assertEquals(23.5f, gauge.getSpeed(), 0);
        // 23.5 °C × 9/5 + 32 = 74.3, shown as 74 °F; the next reading of 25 °C comes out as
        // exactly 77 °F, so the chosen unit persists across events.
        controller.get().findViewById(R.id.btn_fah_cel).performClick();
        assertEquals(74f, gauge.getSpeed(), 0);
        assertEquals("°F", gauge.getUnit());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ambient, new float[]{25f}).build());
        assertEquals(77f, gauge.getSpeed(), 0);

        // Pausing must unregister the listener, so the sensor no longer drives a screen that is
        // not shown.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void roomTemperatureWithoutSensorEstimatesFromTheBatteryAndConverts() {
        // Sent before the activity exists; being sticky, it reaches the screen's receiver as soon
        // as that receiver registers.
        sendBattery(312);
        RoomTempActivity room = Robolectric.buildActivity(RoomTempActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PointerSpeedometer gauge = room.findViewById(R.id.pointerSpeedometer);
        Button convert = room.findViewById(R.id.btn_fah_cel);
        // The battery reports 312 tenths, 31.2 °C, and the gauge expects 26 °C; the button label
        // offers the other unit.
        assertGauge(gauge, 26f, "°C", convert, "Convert to Fahrenheit");

        // 26 °C in Fahrenheit is 78.8, shown as 78.
        convert.performClick();
        assertGauge(gauge, 78f, "°F", convert, "Convert to Celsius");
        // A battery at 35.2 °C gives 86 °F while Fahrenheit is selected, and switching back shows
        // 30 °C.
        sendBattery(352);
        shadowOf(Looper.getMainLooper()).idle();
        assertGauge(gauge, 86f, "°F", convert, "Convert to Celsius");
        convert.performClick();
        assertGauge(gauge, 30f, "°C", convert, "Convert to Fahrenheit");
        // In the battery estimate the loading overlay stays visible.
        assertEquals(View.VISIBLE, room.findViewById(R.id.loading_lottie_layout).getVisibility());
    }

    @Test
    public void phoneTemperatureShowsTheBatteryDetails() {
        // 357 tenths is 35.7 °C, which the phone gauge shows as 35 °C; the level, health, voltage
        // and technology extras appear as text.
        sendBattery(357);
        PhoneTempActivity phone = Robolectric.buildActivity(PhoneTempActivity.class).setup().get();
        assertEquals("85%", text(phone.findViewById(R.id.bat_per_txt)));
        assertEquals("Good", text(phone.findViewById(R.id.health_txt)));
        assertEquals("4200mV", text(phone.findViewById(R.id.voltage_txt)));
        assertEquals("Li-ion", text(phone.findViewById(R.id.tec_txt)));
        PointerSpeedometer gauge = phone.findViewById(R.id.pointerSpeedometer);
        assertEquals(35f, gauge.getSpeed(), 0);
        assertEquals("°C", gauge.getUnit());
    }

    /**
     * Compares the gauge value with zero delta, the gauge unit, and the button label, which names
     * the unit a click would switch to.
     */
    private static void assertGauge(PointerSpeedometer gauge, float speed, String unit, Button button, String label) {
        assertEquals(speed, gauge.getSpeed(), 0);
        assertEquals(unit, gauge.getUnit());
        assertEquals(label, button.getText().toString());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only the temperature varies between calls; level 85, good health, 4200 mV and Li-ion are
     * fixed, so the phone screen's text has known values.
     */
    static void sendBattery(int tenthsOfDegree) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }
}
