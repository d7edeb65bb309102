/*
 * Checks how ad plans are built and kept. WeightedAdPlan orders its sources at random by weight.
 * PlanFactory builds a plan from the PollingConfig entry under the reporter's slot key, and falls
 * back to the app's own slot config when that entry is missing. PlanLoader rejects incomplete
 * entries, and PollingConfig keeps its contents when its singleton is dropped. PollingConfig is
 * one shared instance, so several tests overwrite it with an empty object when they are done with
 * it.
 */
package com.fenvenex.shadow.mediation.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.shadow.mediation.splash.MediationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPlanRulesTest {

    @Before
    public void startSdk() {
        ShadowSdk.start();
    }

    @Test
    public void sourcesAreOrderedByWeightAndZeroWeightsAreLeftOut() {
        WeightedAdPlan plan = new WeightedAdPlan();
        // Weights are 1, 3 and 0. The zero-weight source never appears, so every order holds 2
        // entries.
        plan.addSource(AdSource.create("p", 1, 1, 1, "a", "t", 1, 1, null));
        plan.addSource(AdSource.create("p", 3, 1, 1, "a", "t", 1, 3, null));
        plan.addSource(AdSource.create("p", 4, 1, 1, "a", "t", 1, 0, null));
        int heavyFirst = 0;
        // Over 2000 draws, with weight 3 out of a total of 4, the heavy source should lead about
        // 1500 times; the band from 1350 to 1650 allows for random spread.
        for (int i = 0; i < 2000; i++) {
            List<AdSource> order = plan.getAdSources();
            assertEquals(2, order.size());
            if (order.get(0).adsType == 3) {
                heavyFirst++;
            }
        }
        // weight 3 of 4 comes first about 75% of the time
        assertTrue(heavyFirst > 1350 && heavyFirst < 1650);
    }

    @Test
    public void aPolledPlanIsBuiltFromTheStoredConfigAndReusedUntilTheConfigChanges() throws Exception {
        // The polled entry is stored under the reporter's slot key for bighome, not under the bare
        // name, so the test asks the reporter for that key.
        String key = MediationManager.getInstance().getReporter().getSlotKey("bighome");
        PollingConfig.getInstance().fromJson(new JSONObject("{\"" + key + "\": {\"onoff\": true, \"interval\": \"5\","
                + " \"plan\": [{\"adtype\": \"A\", \"appid\": \"app\", \"tagid\": \"tag\", \"numbers\": \"2\", \"weights\": \"1\"},"
                + " {\"adtype\": \"o\", \"appid\": \"app2\", \"tagid\": \"tag2\", \"numbers\": \"1\", \"weights\": \"1\"},"
                + " {\"adtype\": \"Z\", \"appid\": \"x\", \"tagid\": \"x\", \"numbers\": \"1\", \"weights\": \"1\"}]}}"));

        // onoff true makes the plan enabled, and the interval "5" becomes its priority.
        AdPlan plan = PlanFactory.create("bighome", 1, null);
        assertTrue(plan.isEnabled());
        assertEquals(5, plan.getPriority());
        List<AdSource> sources = plan.getAdSources();
        // the unknown ad code Z is skipped; A is gdt (3), o is toutiao (2) with sub type 2 on slot 1
        assertEquals(2, sources.size());
        for (AdSource source : sources) {
            if (source.adsType == 3) {
                // For code A, numbers "2" becomes count 2, the sub type is 1 and extra is
                // "gdtsdk".
                assertEquals(1, source.subType);
                assertEquals(2, source.count);
                assertEquals("gdtsdk", source.extra);
            } else {
                assertEquals(2, source.adsType);
                assertEquals(2, source.subType);
            }
        }
        // While the stored config is unchanged, passing the previous plan returns that same
        // object, so the plan is not rebuilt on each call.
        assertSame(plan, PlanFactory.create("bighome", 1, plan));

        PollingConfig.getInstance().fromJson(new JSONObject("{}"));
        // Once the config is emptied, the previous plan is not reused; a new plan is built from
        // the app's slot config.
        AdPlan fallback = PlanFactory.create("bighome", 1, plan);
        // without a polled plan the app's slot config gives one toutiao source
        assertEquals(1, fallback.getAdSources().size());
        assertEquals("toutiaosdk", fallback.getAdSources().get(0).extra);
        // A slot known to neither config still yields a plan object, but a disabled one rather
        // than null.
        assertFalse(PlanFactory.create("unknownslot", 9, null).isEnabled());
    }

    @Test
    public void aPlanWithoutItsSourceListOrWithABadNumberIsNotUsed() throws Exception {
        String key = MediationManager.getInstance().getReporter().getSlotKey("popluckcoin");
        // An entry that has onoff but no plan list yields null. So does a plan whose numbers value
        // is not a number.
        PollingConfig.getInstance().fromJson(new JSONObject("{\"" + key + "\": {\"onoff\": true}}"));
        assertNull(PlanLoader.loadPlan("popluckcoin", 1));
        PollingConfig.getInstance().fromJson(new JSONObject("{\"" + key + "\": {\"onoff\": true, \"plan\":"
                + " [{\"adtype\": \"A\", \"numbers\": \"x\", \"weights\": \"1\"}]}}"));
        assertNull(PlanLoader.loadPlan("popluckcoin", 1));
    }

    @Test
    public void thePolledConfigIsKeptAcrossARestart() throws Exception {
        PollingConfig.getInstance().fromJson(new JSONObject("{\"kept\": {\"onoff\": false}}"));
        long stamp = PollingConfig.getInstance().getTimestamp();
        // Clearing the private static instance by reflection makes getInstance build a new one.
        // That new instance still has the same timestamp and the "kept" key, so the config was
        // persisted outside the instance.
        Field instance = PollingConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        assertEquals(stamp, PollingConfig.getInstance().getTimestamp());
        assertTrue(PollingConfig.getInstance().toJson().has("kept"));
        // Empties the shared config so that later tests do not see the kept entry.
        PollingConfig.getInstance().fromJson(new JSONObject("{}"));
    }
}
