/*
 * Drives SystemDownloader against Robolectric's DownloadManager and package manager shadows. With
 * storage granted in setUp, one test follows a request from queueing through the completion and
 * notification-click broadcasts handled by ApkInstallReceiver. The other disables the download
 * provider package and expects the settings page instead of a queued request.
 */
package com.renrefen.megatron.common.system_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.renrefen.megatron.common.system_download.receiver.ApkInstallReceiver;
import com.renrefen.permission.easypermission.runtime.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemDownloaderTest {

    private static final String URL = "http://localhost/files/ring.apk";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting storage up front lets requestPermissionAndDownload go straight to queueing, as
        // the count of 1 below requires.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
    }

    @Test
    public void aGrantedDownloadIsQueuedAndItsCompletionIsHandledOnce() {
        SystemDownloader downloader = SystemDownloader.getInstance();
        downloader.requestPermissionAndDownload(app, SystemFileDownloadConfig.create(app, URL));

        assertEquals(1, downloads().getRequestCount());
        // Probes whether the shadow knows id 0 and otherwise takes 1, so the test works with
        // either first id the shadow hands out.
        long id = downloads().getRequest(0) != null ? 0 : 1;
        // The file name is the last path segment of URL.
        assertEquals("ring.apk", downloader.getFileName(id));

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        new ApkInstallReceiver().onReceive(app, done);
        // Handling the completion drops the file name for that id, so the lookup then returns
        // null.
        assertNull(downloader.getFileName(id));

        new ApkInstallReceiver().onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        // A notification click opens the system downloads list.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aDisabledDownloadServiceSendsTheUserToItsSettingsInstead() {
        PackageInfo provider = new PackageInfo();
        provider.packageName = DownloadServiceHelper.DOWNLOAD_PROVIDER_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(provider);
        app.getPackageManager().setApplicationEnabledSetting(DownloadServiceHelper.DOWNLOAD_PROVIDER_PACKAGE,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // Counting before and comparing after checks that nothing new was queued, whatever earlier
        // requests the shadow holds.
        int queued = downloads().getRequestCount();

        SystemDownloader.getInstance().startDownload(SystemFileDownloadConfig.create(app, URL));

        assertEquals(queued, downloads().getRequestCount());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at the provider package through a package: URI.
        assertEquals("package:" + DownloadServiceHelper.DOWNLOAD_PROVIDER_PACKAGE, settings.getDataString());
    }
}
