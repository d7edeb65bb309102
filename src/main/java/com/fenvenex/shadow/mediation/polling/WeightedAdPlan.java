/*
 * The base plan: a list of AdSources plus an enabled flag, priority, position and update stamp,
 * all set by its builders. getAdSources returns a fresh random ordering on each call. It draws
 * sources without replacement, each with probability proportional to its weight, and leaves the
 * stored list untouched.
 */
package com.fenvenex.shadow.mediation.polling;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedAdPlan implements AdPlan {

    private long updateStamp;//更新时间
    private boolean enabled = true;//是否启用
    private String position;
    private final List<AdSource> sources = new ArrayList<>();
    private int priority;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public final List<AdSource> getAdSources() {
        //根据权重随机排序
        final List<AdSource> list = new ArrayList<>(sources);
        final int len = list.size();
        final List<AdSource> result = new ArrayList<>(len);
        // A weight-0 source is never drawn while positive weights remain. Once only zero weights
        // remain, pickWeighted returns null, so such sources are left out; weights 3, 0, 1 give a
        // two-source result.
        for (int i = 0; i < len; i++) {
            AdSource source = pickWeighted(list);
            if (source != null) {
                result.add(source);
            }
        }
        return result;
    }

    /**
     * With weights 3 and 1, total is 4: nextInt 0 to 2 picks the first and 3 picks the second, so
     * the first leads three times in four. The picked source is removed from the list passed in,
     * which shrinks the total for the next draw.
     */
    private AdSource pickWeighted(List<AdSource> list) {
        int total = 0;
        for (AdSource source : list) {
            total += source.weight;
        }
        int nextInt = 0;
        if (total > 0) {
            Random random = new Random();
            // The first draw is discarded; only the bounded draw picks the source.
            random.nextInt();
            nextInt = random.nextInt(total);
        }
        int current = 0;
        for (AdSource source : list) {
            current += source.weight;
            if (nextInt < current) {
                list.remove(source);
                return source;
            }
        }
        return null;
    }

    @Override
    public long getUpdateStamp() {
        return updateStamp;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addSource(AdSource source) {
        sources.add(source);
    }

    public void setUpdateStamp(long updateStamp) {
        this.updateStamp = updateStamp;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
