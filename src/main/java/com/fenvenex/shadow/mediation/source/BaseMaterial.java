/*
 * Forms the base for ad materials. It holds one load record, counters and flags that the queues
 * and loader read through the AdSourceHost methods, plus a MaterialEventProxy built in the
 * constructor that reports show and close events. Several methods store something other than their
 * names suggest: pause counts shows, isPlaying tells whether any show was counted, resume and
 * getDuration stamp and read the last pick time, setStyle writes priority, and setMuted writes the
 * used flag. Expiry runs from construction time, and activity binding is off unless a subclass
 * overrides it.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;
import android.os.SystemClock;

import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.report.ShowReportTracker;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class BaseMaterial implements AdSourceHost {
    private final long createdTime = 1000 * 60 * 30;
    private String uuid;
    private int loadCount;
    private String sourceType;
    private String sourceTag;
    private long lastAccessTime;
    /**
     * This is set once at construction, so isExpired turns true 30 minutes after the object is
     * built, whether or not it was used.
     */
    private long lastActiveTime = SystemClock.elapsedRealtime();
    private int showCount;
    private MaterialEventProxy eventProxy;
    private int priority;
    private int styleType;
    private boolean used;
    private LoadRecord loadRecord;
    protected AdvState flowListener;
    protected HashSet<ActivityKey<PlaybackControl>> exposureListeners;
    private ShowReportTracker exposureTracker;

    public BaseMaterial() {
        this.uuid = UUID.randomUUID().toString();
        // Each instance gets its own random UUID and its own proxy, so the once-only show report
        // is tracked per material.
        this.eventProxy = new MaterialEventProxy(this);
    }

    @Override
    public boolean isExpired() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return elapsedRealtime - lastActiveTime > TimeUnit.MINUTES.toMillis(30);
    }

    @Override
    public void pause() {
        // MaterialQueue and MaterialLoader treat any count above 0 as already shown, and then skip
        // or evict the item.
        showCount++;
    }

    @Override
    public boolean isPlaying() {
        return showCount > 0;
    }

    @Override
    public void resume() {
        // Stamps the pick time. MaterialQueue.poll calls this when it rotates an item, and it will
        // not hand the same head out again within 100 ms.
        lastAccessTime = SystemClock.elapsedRealtime();
    }

    @Override
    public long getDuration() {
        // Returns that stamp, which is 0 before the first pick, so a fresh item passes the 100 ms
        // check at once.
        return lastAccessTime;
    }

    @Override
    public String getTitle() {
        // Returns null until setMaterial attaches a record; ResultCollector does this for each
        // loaded item.
        return this.loadRecord != null ? this.loadRecord.appId : null;
    }

    @Override
    public String getCountry() {
        return this.loadRecord != null ? this.loadRecord.tagId : null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public MaterialEventListener getEventProxy() {
        return eventProxy;
    }

    @Override
    public void setEventListener(MaterialEventListener listener) {
        eventProxy.setListener(listener);
    }

    /**
     * The same proxy as getEventProxy: events sent through it are reported.
     */
    @Override
    public MaterialEventListener getEventListener() {
        return getEventProxy();
    }

    @Override
    public void addPlaybackControl(PlaybackControl player) {
        addExposureListener(player);
    }

    @Override
    public void removePlaybackControl(PlaybackControl player) {
        removeExposureListener(player);
    }

    @Override
    public boolean isValid() {
        return !isExpired();
    }

    /**
     * The platform's material type, as getMaterialType.
     */
    @Override
    public int getAdType() {
        return getMaterialType();
    }

    @Override
    public boolean isAppDownload() {
        return false;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getLoadCount() {
        return loadCount;
    }

    @Override
    public void recordLoad() {
        loadCount++;
    }

    @Override
    public void setStyle(int style) {
        // The value is stored as priority and read back by getPriority.
        this.priority = style;
    }

    @Override
    public boolean isUsed() {
        return used;
    }

    @Override
    public void setMuted(boolean muted) {
        // MaterialLoader passes true when it hands this item to a caller, and isUsed reads the
        // flag back.
        this.used = muted;
    }

    @Override
    public LoadRecord getLoadRecord() {
        return loadRecord;
    }

    @Override
    public void setMaterial(LoadRecord loadRecord) {
        this.loadRecord = loadRecord;
    }

    @Override
    public boolean isSupported(int mode) {
        // For example, with two sub items modes 1 and 2 hold and mode 4 does not. Mode 8 depends
        // only on getAdType being 5, and any other mode gives false.
        List<AdImage> subItems = getSubItems();
        if (mode == 1) {
            return subItems.size() > 0;
        } else if (mode == 2) {
            return subItems.size() > 0;
        } else if (mode == 4) {
            return subItems.size() >= 3;
        } else if (mode == 8) {
            return this.getAdType() == 5;
        }
        return false;
    }

    @Override
    public void addExposureListener(PlaybackControl listener) {
        if (listener == null) return;
        // The set is created on the first add, so getExposureListeners returns null until then.
        if (exposureListeners == null) {
            exposureListeners = new HashSet<>();
        }
        // Each listener is wrapped in a new ActivityKey. Removal builds another key for the same
        // listener, so matching rests on ActivityKey equality.
        ActivityKey<PlaybackControl> activity = new ActivityKey<>(listener);
        exposureListeners.add(activity);
    }

    public HashSet<ActivityKey<PlaybackControl>> getExposureListeners() {
        return exposureListeners;
    }

    @Override
    public void removeExposureListener(PlaybackControl listener) {
        if (listener == null) return;
        if (exposureListeners == null) return;
        ActivityKey<PlaybackControl> activity = new ActivityKey<>(listener);
        exposureListeners.remove(activity);
    }

    @Override
    public void setReportTracker(ShowReportTracker tracker) {
        exposureTracker = tracker;
    }

    public void setFlowListener(AdvState listener) {
        this.flowListener = listener;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public boolean isActivityBound() {
        // Because this returns false, ActivityBoundQueue stores and keeps the item like any other.
        return false;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

}
