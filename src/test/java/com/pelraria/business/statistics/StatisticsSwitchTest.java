/*
 * Checks the statistics switch. ActionUploader and StatisticsUploader accept records only while
 * StatisticsSwitch is on, and the background callback in ActivityCallbacks turns the switch off
 * and uploads what was kept. A recording delegate on ApiRouter captures each upload's URL and
 * params in call order. tearDown clears the delegate and turns the switch off, because both are
 * process-wide and would leak into other tests.
 */
package com.pelraria.business.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.business.http.delegate.RequestDelegate;
import com.pelraria.business.push.ActionUploader;
import com.pelraria.business.push.StatisticsUploader;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Statistics are kept only while the switch is on; going to the background switches them off and
 * uploads what was kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticsSwitchTest {

    @After
    public void tearDown() {
        ApiRouter.getInstance().setDelegate(null);
        StatisticsSwitch.setEnabled(false);
    }

    @Test
    public void backgroundSwitchesOffAndUploadsTheKeptStatistics() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        final List<String> urls = new ArrayList<>();
        final List<Map<String, String>> bodies = new ArrayList<>();
        // The delegate answers success at once, so both uploads finish inside onBackground and the
        // lists are filled when checked.
        ApiRouter.getInstance().setDelegate(new RequestDelegate() {
            @Override
            public void postPayload(String url, String payload, ResponseCallback callback) {
            }

            @Override
            public void postGameLog(String url, Map<String, String> params, ResponseCallback callback) {
                urls.add(url);
                bodies.add(params);
                callback.onSuccess("{}");
            }
        });

        // Before the switch is on, addAction returns false and keeps nothing. Only "open-ring"
        // appears in the uploaded actions.
        assertFalse(ActionUploader.addAction("before-switch"));
        StatisticsSwitch.setEnabled(true);
        assertTrue(ActionUploader.addAction("open-ring"));
        assertTrue(StatisticsUploader.addRecord("click-set"));

        // The callback is invoked directly with a null activity rather than through a real
        // lifecycle.
        ActivityCallbacks.lifecycleCallback.onBackground(null);

        assertFalse(StatisticsSwitch.getEnabled());
        // Actions go first to ACTIVITY_LOG_URL, as a JSON array under the key actions; records
        // follow to BUTTON_LOG_URL.
        assertEquals(ApiUrls.ACTIVITY_LOG_URL, urls.get(0));
        assertEquals("open-ring", new JSONArray(bodies.get(0).get("actions")).getString(0));
        assertEquals(ApiUrls.BUTTON_LOG_URL, urls.get(1));
        // A successful upload empties the action cache. With the switch now off, new actions are
        // refused.
        assertEquals(0, ActionUploader.getCachedCount());
        assertFalse(ActionUploader.addAction("after-background"));
    }

    @Test
    public void failedUploadKeepsTheStatisticsForNextTime() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        StatisticsSwitch.setEnabled(true);
        StatisticsUploader.addRecord("r1");
        // No delegate: the request fails and the record goes back into the cache.
        StatisticsUploader.uploadCachedRecords();
        // The one record added is still cached after the failed attempt.
        assertEquals(1, StatisticsUploader.getCachedCount());
        ApiRouter.getInstance().setDelegate(null);
    }
}
