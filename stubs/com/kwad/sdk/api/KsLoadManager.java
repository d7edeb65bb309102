// Stand-in for the Kuaishou (KS) content SDK's KsLoadManager.
package com.kwad.sdk.api;

public interface KsLoadManager {
    KsContentPage loadContentPage(KsScene scene);
}
