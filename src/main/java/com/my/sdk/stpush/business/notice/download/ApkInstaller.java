/*
 * Builds an ACTION_VIEW intent with the package-archive MIME type for an existing apk file and
 * starts the system installer with it.
 */
package com.my.sdk.stpush.business.notice.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded apk (through the SDK's FileProvider from Android 7).
 */
final class ApkInstaller {

    static final String AUTHORITY_SUFFIX = ".stpush.fileprovider";

    static void install(Context context, File apk) {
        if (context == null || apk == null || !apk.exists()) return;
        // From API 24 a file uri may not be handed to another app, so a content uri is built under
        // the authority package name plus AUTHORITY_SUFFIX; FileProvider throws for a file outside
        // its configured paths.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
