// Stand-in for the Kuaishou (KS) ad SDK's KsImage: one image of a native ad.
package com.kwad.sdk.nativead;

public interface KsImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
