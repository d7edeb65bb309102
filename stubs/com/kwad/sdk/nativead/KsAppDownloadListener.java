// Stand-in for the Kuaishou (KS) ad SDK's KsAppDownloadListener (shrunk names as in the SDK):
// a() idle, a(progress) downloading, b() paused/finished, c() failed, d() installed.
package com.kwad.sdk.nativead;

public interface KsAppDownloadListener {
    void a();

    void a(int progress);

    void b();

    void c();

    void d();
}
