package zzdebug;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.xm.report.ReportSender;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdsSourcesDebugTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        ShadowSdk.start();
        String base = BackendServer.start();
        AdItem ad = new AdItem();
        ad.parse(new JSONObject().put("adid", "a1").put("adm", base + "/apppubliclogs/union")
                .put("imp", new JSONArray().put(base + "/apppubliclogs/imp")));
        ReportSender.reportAd(2, ad);
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("RECEIVED union=" + BackendServer.received("/apppubliclogs/union") + " imp=" + BackendServer.received("/apppubliclogs/imp"));
        new com.fenvenex.dsp.newvideo.cache.HttpProxyCacheServer(new java.io.File("/tmp/ads-sources-dbg")).preload(base + "/media/x.mp4", 204800);
        System.out.println("FILE " + new java.io.File("/tmp/ads-sources-dbg").list().length);
    }
}
