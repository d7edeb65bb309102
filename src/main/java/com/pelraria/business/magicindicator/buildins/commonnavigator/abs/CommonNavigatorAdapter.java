/*
 * Abstract data source for a navigator: title count, title views, optional indicator and weights,
 * plus an observable through which it tells registered navigators to rebuild.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * CommonNavigator 的数据：标题个数、每个标题和指示物。指示物可由 getIndicator 或 createIndicator 提供
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * 导航取指示物时调用，默认交给 createIndicator
     */
    public IPagerIndicator getIndicator(Context context) {
        // Default simply delegates, so subclasses may override either method; null gives a
        // navigator with no indicator.
        return createIndicator(context);
    }

    public IPagerIndicator createIndicator(Context context) {
        return null;
    }

    /**
     * Default weight 1 shares the width equally; read only in adjust mode.
     */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
