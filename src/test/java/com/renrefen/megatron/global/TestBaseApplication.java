/*
 * Starts BackendServer before the base context is attached, points the native library folder at
 * the cache directory so library loading finds a real path, and grants the network permissions
 * before the real onCreate runs its SDK init.
 */
package com.renrefen.megatron.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import stub.backend.BackendServer;

/**
 * Robolectric takes "Test" + the manifest's application class when the test class path holds one:
 * every test without its own {@code @Config(application = ...)} starts the real app through this
 * BaseApplication, with the backend stand-in started before the SDK init asks its servers and the
 * manifest's network permissions granted as a device grants them on install.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // This must run before super.attachBaseContext, because the init that follows reaches the
        // servers straight away.
        BackendServer.start();
        // A device's package manager names the native library folder, which Fresco's SoLoader reads.
        base.getApplicationInfo().nativeLibraryDir = base.getCacheDir().getPath();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The grants come before super.onCreate, so permission checks made during init already see
        // them.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
