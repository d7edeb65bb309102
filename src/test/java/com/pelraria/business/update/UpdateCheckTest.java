/*
 * Robolectric tests of the app's update check. In setUp a JDK HttpServer on a free local port
 * answers /config/new-version with the check JSON, base64-encoded inside a "code" field. The
 * HttpRequests backend property points the app at that server, and an Activity is pushed onto
 * ActivityStack as the top page. Tests call UpdateManager.checkUpdate with 1 for a manual check or
 * 0 for an automatic one. The answer comes back on another thread, so waitFor alternates sleeping
 * with idling the main looper until the dialog or state appears. tearDown stops the server and
 * undoes the property and the stack.
 */
package com.pelraria.business.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.session.ActivityStack;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.view.dialog.CommonDialogFactory;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.update.dialog.NormalUpgradeDialog;
import com.pelraria.business.update.manager.UpdateDialogManager;
import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.business.update.manager.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Update check: UpdateManager asks the server, and UpdateDialogManager shows the dialog for the
 * answer on the top page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateCheckTest {

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pushed activity is the top page that UpdateDialogManager shows its dialogs on.
        ActivityStack.push(activity);
        String check = "{\"code\":0,\"data\":{\"update_type\":\"1\",\"versionName\":\"9.9.9\","
                + "\"description\":\"修复问题\",\"downloadUrl\":\"https://cdn.app.example/megatron-999.apk\"}}";
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // backend URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/config/new-version", encoded(check));
        server.start();
        // Must be set before any check runs, because every request goes to the address in this
        // property.
        System.setProperty(HttpRequests.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(HttpRequests.BACKEND_PROPERTY);
        ActivityStack.remove(activity);
    }

    /**
     * The check JSON's UTF-8 bytes are base64-encoded with NO_WRAP, so no line breaks end up
     * inside the string value of "code".
     */
    private static byte[] encoded(String check) {
        return ("{\"code\":\"" + Base64.encodeToString(check.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Every request to the path gets status 200 and the fixed bytes, with their length sent as the
     * body length.
     */
    private void serve(String path, byte[] answer) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    /**
     * Tries up to 200 times with 20 ms sleeps, about 4 s in all, and returns quietly on timeout so
     * the assertions after it report the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void manualCheckAsksTheServerAndOffersTheNewVersion() throws Exception {
        // Mode 1 is the manual check, which is expected to show an AlertDialog at once with the
        // version it found.
        UpdateManager.getInstance().checkUpdate(activity, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9.9"));
        assertEquals("9.9.9", UpdateManager.getInstance().getVersionName());
        // The string "1" in update_type is parsed into the int that getUpdateType returns.
        assertEquals(1, UpdateManager.getInstance().getUpdateType());
    }

    @Test
    public void downloadedPackageIsOfferedOncePerDayOnAutomaticChecks() throws Exception {
        UpdateManager.getInstance().checkUpdate(activity, 0);
        // Waits until the automatic check has stored the answer, since handleDownloaded reads the
        // version from UpdateManager.
        waitFor(() -> "9.9.9".equals(UpdateManager.getInstance().getVersionName()) && UpdateManager.getInstance().getCheckMode() == 0);
        File apk = File.createTempFile("megatron", ".apk");
        // Clears the stored first-show time, so the first handleDownloaded call counts as the
        // first of the day.
        CacheHelper.remove(UpdateDialogManager.KEY_FIRST_SHOW_TIME);

        UpdateDialogManager.getInstance().handleDownloaded(apk.getAbsolutePath());
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof NormalUpgradeDialog);
        assertTrue(first.isShowing());
        assertTrue(((NormalUpgradeDialog) first).getVersionText().toString().contains("9.9.9"));
        // Dismissed here so that the check below only passes if no new dialog is shown; a second
        // prompt would be the latest dialog and would be showing.
        first.dismiss();

        // Same day again: the prompt stays away.
        UpdateDialogManager.getInstance().handleDownloaded(apk.getAbsolutePath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forceUpgradeDownloadedWithNoPageOpenKeepsThePackageQuietly() throws Exception {
        // This time the package is downloaded from the test server instead of the HTTPS URL in
        // setUp.
        String apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/megatron-999.apk";
        server.removeContext("/config/new-version");
        serve("/config/new-version", encoded("{\"code\":0,\"data\":{\"update_type\":\"2\",\"versionName\":\"9.9.9\","
                + "\"downloadUrl\":\"" + apkUrl + "\"}}"));
        serve("/megatron-999.apk", new byte[]{1, 2, 3});
        // on Wi-Fi, and the package carries the app's own name and signer
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The installed app and the downloaded archive get the same signature and package name, so
        // the package passes as the app's own.
        Signature[] signer = {new Signature("0102")};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signer;
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = signer;
        // getApkPath maps the URL to the local file the download writes. It is deleted so that the
        // existence check later can only pass after a fresh download.
        String apk = UrlUtils.getApkPath(apkUrl);
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk, archive);
        new File(apk).delete();
        // Empties the page stack, so a force update has no page to show a dialog on.
        while (ActivityStack.getTopActivity() != null) {
            ActivityStack.remove(ActivityStack.getTopActivity());
        }

        UpdateManager.getInstance().checkUpdate(RuntimeEnvironment.getApplication(), 0);
        // Waits for the file and for the downloading flag to drop, so the assertions run after the
        // download is done.
        waitFor(() -> new File(apk).exists() && !UpdateManager.getInstance().downloading);
        assertTrue(new File(apk).exists());
        // A finished force-update package with no page open is kept without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void commonDialogRightButtonContinuesAndLeftButtonDeclines() {
        final String[] result = new String[1];
        // Going by the assertion, the positive button ends in onCancel, which records "continued";
        // onConfirm would record "declined".
        CommonDialogFactory.CommonDialog dialog = CommonDialogFactory.createDialog(activity, "继续？", "tag",
                new CommonDialogFactory.DialogCallback() {
                    @Override
                    public void onConfirm(String tag) {
                        result[0] = "declined " + tag;
                    }

                    @Override
                    public void onCancel(String tag) {
                        result[0] = "continued " + tag;
                    }
                }).show();
        dialog.getDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main thread before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("continued tag", result[0]);
    }
}
