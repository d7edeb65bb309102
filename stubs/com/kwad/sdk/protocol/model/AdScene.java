// Stand-in for the Kuaishou (KS) ad SDK's AdScene: the slot and count of one ad request.
package com.kwad.sdk.protocol.model;

public class AdScene {
    public long posId;
    public int adNum = 1;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
