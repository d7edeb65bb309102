/*
 * Abstract display source that takes BaseAdSource's shared behaviour and passes its AdData
 * straight up.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdData;

public abstract class AdSourceImpl extends BaseAdSource
        implements DisplayAdSource {

    public AdSourceImpl(AdData adData) {
        super(adData);
    }
}
