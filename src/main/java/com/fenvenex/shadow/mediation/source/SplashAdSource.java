/*
 * Base class for a splash material that a platform has shown. It keeps the AdData it was built
 * with and derives BaseMaterial's package name, source name and material type from that data. Each
 * platform subclass supplies the play-state listener binding.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.shadow.mediation.api.PlaybackControl;

/**
 * The material of a splash ad that a platform has shown, handed to the splash loader.
 */
public abstract class SplashAdSource extends BaseMaterial {
    private final AdData adData;

    public SplashAdSource(AdData adData) {
        this.adData = adData;
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * Registers a listener of the splash video's play state.
     */
    public abstract void bindStatusListener(PlaybackControl listener);

    @Override
    public String getPackageName() {
        // A null AdData gives null names and material type 0 instead of throwing.
        return adData != null ? adData.getPackageName() : null;
    }

    @Override
    public String getSourceName() {
        return adData != null ? adData.getSourceName() : null;
    }

    @Override
    public int getMaterialType() {
        return adData != null ? adData.getStyleType() : 0;
    }
}
