/*
 * Checks that CellInfoCollector reads its cells from TelephonyManager under Robolectric. With
 * coarse-location permission and only a GSM cell location set, getCellsJson gives that location as
 * one gsm entry. Once a CellInfo list is set, it gives the usable LTE cells instead. The main
 * looper is idled after each change so that updates posted there are delivered before each
 * reading.
 */
package com.fenvenex.shadow.cell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CellInfoCollectorTest {

    @Test
    public void reportsTheCellLocationUntilCellInfoArrivesThenTheUsableCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkOperator("46000");
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(4101, 20735);
        // No CellInfo list exists yet, so this location is what the first reading falls back to.
        telephony.setCellLocation(location);

        CellInfoCollector collector = CellInfoCollector.getInstance(app);
        collector.startListening();
        ShadowLooper.idleMainLooper();

        JSONArray fallback = collector.getCellsJson();
        assertEquals(1, fallback.length());
        assertEquals("gsm", fallback.getJSONObject(0).getString("type"));
        assertEquals("4101", fallback.getJSONObject(0).getString("lac"));

        // The first cell has tac Integer.MAX_VALUE, and the collector leaves it out, so only the
        // 6210/123456 cell is expected in the output.
        List<CellInfo> cells = Arrays.asList(
                lte(Integer.MAX_VALUE, 1),
                lte(6210, 123456));
        telephony.setAllCellInfo(cells);
        // The location is set again after the list, and the looper is idled before the second
        // reading so the collector has seen both changes.
        telephony.setCellLocation(location);
        ShadowLooper.idleMainLooper();

        JSONArray json = collector.getCellsJson();
        assertEquals(1, json.length());
        JSONObject cell = json.getJSONObject(0);
        assertEquals("lte", cell.getString("type"));
        assertEquals("6210", cell.getString("lac"));
        assertEquals("123456", cell.getString("cid"));
    }

    /**
     * Builds an LTE CellInfo with mcc 460, mnc 00 and the given tac and ci. In the collector's
     * JSON the tac appears as lac, so tac 6210 gives "lac":"6210".
     */
    private static CellInfo lte(int tac, int ci) {
        return CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(tac).setCi(ci).build())
                .build();
    }
}
