/*
 * Robolectric tests of DeviceInfo. After init it is expected to give a device id that is persisted
 * in Prefs, battery values read from the sticky battery broadcast once BatteryMonitor refreshes, a
 * snapshot carrying that id and the extras set on DeviceInfo, and the screen-off timeout converted
 * from system settings. Each test calls init first; the battery test passes FLAG_BATTERY, and the
 * timeout test passes no flags.
 */
package com.cyralin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.prefs.Prefs;
import com.cyralin.device.battery.BatteryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gathersAStableDeviceIdBatteryAndSnapshot() {
        DeviceInfo.init(app, DeviceInfo.FLAG_BATTERY);
        String id = DeviceInfo.getDeviceId();
        assertFalse(TextUtils.isEmpty(id));
        // The id must equal the value stored under key_deviceId, so the same id comes back on
        // every later read of the preferences.
        assertEquals(id, Prefs.getString("key_deviceId", null));

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // The intent is sent sticky so it stays available after the send; the battery values are
        // checked only after BatteryMonitor's refresh has run.
        app.sendStickyBroadcast(battery);
        BatteryMonitor.getInstance(app).refresh(app);
        // Level is a percentage of scale, so 40 of 80 gives 50.0; temperature is given in tenths
        // of a degree, so 315 reads as "31.5".
        assertEquals(50.0, DeviceInfo.getBatteryLevel(), 0.001);
        assertEquals("31.5", DeviceInfo.getBatteryTemperature());
        assertEquals(String.valueOf(BatteryManager.BATTERY_STATUS_CHARGING), DeviceInfo.getBatteryStatus());

        Bundle extras = new Bundle();
        extras.putString("channel", "test");
        DeviceInfo.setExtras(extras);
        DeviceSnapshot snapshot = DeviceInfo.getDeviceSnapshot(app);
        assertEquals(id, snapshot.getDeviceId());
        assertEquals("test", snapshot.getExtras().getString("channel"));
    }

    @Test
    public void screenTimeoutIsInSecondsAndNeverMeansZero() {
        DeviceInfo.init(app, 0);
        // The setting is in milliseconds, so 30000 is expected as 30 seconds, and
        // Integer.MAX_VALUE, used for a timeout that never ends, is expected as 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        assertEquals(30, DeviceInfo.getScreenTimeout());
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
        assertEquals(0, DeviceInfo.getScreenTimeout());
    }
}
