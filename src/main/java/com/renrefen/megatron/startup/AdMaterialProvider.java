/*
 * Supplies one ad source object to whoever asks for ad material.
 */
package com.renrefen.megatron.startup;

import com.fenvenex.shadow.mediation.source.AdSource;

public interface AdMaterialProvider {

    AdSource getAdMaterial();
}
