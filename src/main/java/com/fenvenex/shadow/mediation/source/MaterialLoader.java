/*
 * Serves ad materials for one slot: it hands out cached items from a bounded queue and, when no
 * item is ready, fetches from the configured sources. A roll refreshes the plan, answers from
 * cache, applies throttling and config checks, then runs loadMaterials as a background task. That
 * loop starts sources in order, gated by a one-permit semaphore. Each ResultCollector reports to
 * statistics and posts its results to the main thread, where the first result reaches the caller
 * and the rest fill the queue. Shared atomics decide, once per roll, whether the caller gets a
 * result or a timeout. Caller callbacks run on the main handler.
 */
package com.fenvenex.shadow.mediation.source;

import android.os.Handler;
import android.os.SystemClock;

import com.fenvenex.shadow.base.Priority;
import com.fenvenex.shadow.base.PriorityTask;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.mediation.api.AdRequest;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.Selectable;
import com.fenvenex.shadow.mediation.polling.AdPlan;
import com.fenvenex.shadow.mediation.polling.AdSource;
import com.fenvenex.shadow.mediation.polling.PlanFactory;
import com.fenvenex.shadow.mediation.report.ShowReportTracker;
import com.fenvenex.shadow.mediation.report.StatReporter;
import com.fenvenex.shadow.mediation.splash.MediationManager;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MaterialLoader<T extends Material> implements AdRequest<T> {

    private Selectable<T> queue;
    private String slotId;
    private int slotType;
    private AdPlan config;
    private Handler handler;
    /**
     * Holds the uptimeMillis of the last roll that passed the throttle. It starts at 0, so the
     * first roll is normally allowed.
     */
    private long lastRollTime;

    public MaterialLoader(String slotId, int slotType) {
        this.slotId = slotId;
        this.slotType = slotType;
        // Slot type 5 gets a queue that drops items whose activity is gone. Both kinds of queue
        // hold at most four items.
        this.queue = slotType == 5 ? new ActivityBoundQueue<>(4) : new MaterialQueue<>(4);
        this.handler = SdkContext.getInstance().getMainHandler();
    }

    @Override
    public boolean isReady() {
        // The plan is rebuilt from the previous one on every call, so the answer follows the
        // latest configuration.
        this.config = PlanFactory.create(slotId, slotType, this.config);
        return this.config.isEnabled();
    }

    @Override
    public T load(boolean autoFill, boolean remove, AdRequestParams params) {
        // With remove false, poll rotates instead of removing, so the item stays cached. An item
        // that is expired or already shown yields null, and a usable one is marked used through
        // setMuted(true).
        T result = this.queue.poll(remove);
        AdSourceHost host = (AdSourceHost) result;
        if (host == null || host.isExpired() || host.isPlaying()) {
            result = null;
        } else {
            host.setMuted(true);
        }
        // A roll with no callback refills the queue. Passing forced true lets it fetch even when
        // its own extra poll, which rotates the queue again, finds a usable item.
        if (autoFill && !this.queue.hasReady()) {
            this.load(true, false, params, null);
        }
        return result;
    }

    @Override
    public void load(boolean forced, boolean test, AdRequestParams params, FilterCallback<T> callback) {
        this.roll(forced, test, params, callback);
    }

    private void roll(boolean forced, boolean test, AdRequestParams params, FilterCallback<T> callback) {
        this.config = PlanFactory.create(this.slotId, this.slotType, this.config);
        // A missing or disabled plan ends the roll with error 2 and leaves the queue untouched.
        if (this.config == null || !this.config.isEnabled()) {
            callbackConfigOff(callback);
            return;
        }
        // When test is true the head is consumed; otherwise it is only rotated. A usable cached
        // item is delivered at once, but the roll may still go on to fetch.
        T result = this.queue.poll(test);
        AdSourceHost host = (AdSourceHost) result;
        AtomicBoolean success = new AtomicBoolean(false);
        if (host != null && !host.isExpired() && !host.isPlaying()) {
            host.setMuted(true);
            callbackSuccess(callback, result);
            success.set(true);
        }
        // No fetch happens while the queue still has a ready item, and none happens after a cache
        // hit unless forced is true.
        if (this.queue.hasReady()) return;
        if (success.get() && !forced) return;
        // Requests closer than 500 ms to the previous roll are throttled.
        long elapsedRealtime = SystemClock.uptimeMillis();
        // For example, with lastRollTime at 10000, a call at 10400 is throttled and gets error 1
        // if nothing was delivered. A call at 10600 proceeds and becomes the new lastRollTime.
        long timeBeforeRelease = elapsedRealtime - this.lastRollTime;
        boolean duration = timeBeforeRelease <= 500;
        if (duration && !success.get()) {
            callbackFrequencyLimit(callback);
            success.set(true);
            return;
        }
        if (duration) return;
        // The stamp is taken before the source checks, so rolls ending in empty config or a slot
        // type mismatch also start a new 500 ms window.
        this.lastRollTime = elapsedRealtime;
        List<AdSource> sources = this.config.getAdSources();
        boolean empty = sources == null || sources.isEmpty();
        if (empty && !success.get()) {
            callbackEmptyConfig(callback);
            success.set(true);
            return;
        }
        if (empty) return;
        AdSource first = sources.get(0);
        // Only the first source's slot type is compared. A mismatch posts error 8 even when a
        // cached item was already delivered.
        if (this.slotType != first.slotType) {
            callbackSlotTypeMismatch(callback);
            success.set(true);
            return;
        }
        postRoll(sources, success, params, callback);
    }

    private void postRoll(List<AdSource> sources, AtomicBoolean success, AdRequestParams params, FilterCallback<T> callback) {
        // loadMaterials blocks on the semaphore for up to seconds per source, so it runs on the
        // SDK executor at IMMEDIATE priority instead of the caller's thread.
        SdkContext.getInstance().execute(new PriorityTask() {
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public void run() {
                loadMaterials(sources, success, params, callback);
            }

            @Override
            public String getName() {
                return "Mediation-Roll";
            }
        });
    }

    // Loads the sources one after another; each load waits for the previous one
    // to finish or for its time slot to pass.
    private void loadMaterials(List<AdSource> sources, AtomicBoolean success, AdRequestParams params, FilterCallback<T> callback) {
        // This value stays 0 until either the first result delivery or a timeout sets it to 1.
        // Once it is 1, the loop starts no more sources.
        AtomicInteger dispatched = new AtomicInteger(0);
        // Counts sources that have started but whose callback has not arrived. Each collector
        // decrements it and releases the semaphore when it reaches 0.
        AtomicInteger completed = new AtomicInteger(0);
        // The semaphore has one permit. The first source takes it at once, and each later source
        // waits until all in-flight loads finish or limitTime passes.
        Semaphore semaphore = new Semaphore(1);

        // A fullScreenFlag of 2 selects realtime mode: up to 3000 ms per source instead of 1000,
        // with a main-thread timer in place of the final wait.
        boolean isRealtime = params.getFullScreenFlag() == 2;
        long limitTime = isRealtime ? 1000 * 3 : 1000;

        if (isRealtime) {
            // The timer allows 3500 ms per source, capped at 8000 ms from three sources up. For
            // example, two sources give 7000 ms.
            long timeout = sources.size() >= 3 ? 1000 * 8 : 3500L * sources.size();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout fires only if no delivery claimed the round and nothing was sent
                    // to the caller. Claiming the counter also stops the loop from starting more
                    // sources.
                    if (dispatched.compareAndSet(0, 1)
                            && success.compareAndSet(false, true)) {
                        callbackTimeout(callback);
                    }
                }
            }, timeout);
        }
        int position = 0;
        for (AdSource source : sources) {
            try {
                // The boolean result is ignored, so the source starts after the wait whether or
                // not the permit was taken.
                semaphore.tryAcquire(limitTime, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {

            }
            completed.incrementAndGet();
            if (dispatched.get() == 1) {
                return;
            }
            // Positions are 1-based and follow the order of sources within this roll.
            position++;
            LoadRecord record = new LoadRecord();
            record.sessionId = SdkContext.getInstance().getSessionId();
            record.extra = source.extra;
            record.appId = source.appId;
            record.tagId = source.tagId;
            record.count = source.count;
            record.tag = params.getTag();
            record.timestamp = System.currentTimeMillis();
            record.position = position;
            record.slotId = this.slotId;
            record.adsType = source.adsType;
            record.slotType = source.slotType;
            record.subType = source.subType;
            record.width = params.getWidth();
            record.height = params.getHeight();
            record.gameType = params.getExtra("gametype");
            // Foreground state is recorded as the string "1" or "0" at the moment this source
            // starts.
            record.foreground = ActivityTracker.isForeground() ? "1" : "0";
            record.orientation = params.getOrientation();
            record.vivoStyle = "1".equals(params.getExtra("vivostyle"));
            StatReporter.reportLoadStart(record);
            // The loader is chosen from MediationManager's pool by the source's getLimit value.
            com.fenvenex.shadow.mediation.api.MaterialLoader<T> loader = MediationManager.getInstance().getPool(source.getLimit());
            // Every collector shares the same counters, semaphore, success flag, callback, queue
            // and handler, so the sources' results are settled together.
            ResultCollector<T> collector = new ResultCollector<>(record, dispatched, completed, semaphore, success, callback,
                    queue, handler);
            loader.load(SdkContext.getInstance().getContext(), record, collector);
        }
        // In non-realtime mode the loop waits up to 1500 ms after the last start. For example,
        // with two sources that never answer, source 1 starts at 0, source 2 at about 1000 and the
        // timeout at about 2500; any later result is only cached.
        if (isRealtime) return;
        try {
            semaphore.tryAcquire(1500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

        }
        if (dispatched.compareAndSet(0, 1)
                && success.compareAndSet(false, true)) {
            callbackTimeout(callback);
        }
    }

    /**
     * Posts accept on the main thread and ignores its boolean result, unlike dispatchResults.
     */
    private void callbackSuccess(FilterCallback<T> callback, T target) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.accept(target);
            }
        });
    }

    /**
     * Each error helper posts onError with a fixed code: 2 config off, 1 frequency limit, 3 empty
     * config, 4 timeout, 8 slot type mismatch. A null callback receives nothing.
     */
    private void callbackConfigOff(FilterCallback<T> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error = new LoadMaterialError(2,
                        "config_off");
                callback.onError(error);
            }
        });
    }

    private void callbackFrequencyLimit(FilterCallback<T> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error = new LoadMaterialError(1,
                        "frequency_limit");
                callback.onError(error);
            }
        });
    }

    private void callbackEmptyConfig(FilterCallback<T> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error = new LoadMaterialError(3,
                        "empty_config");
                callback.onError(error);
            }
        });
    }

    /**
     * Called from the realtime timer or from the final wait. Both paths use the same
     * compare-and-set, so a roll reports at most one timeout.
     */
    private void callbackTimeout(FilterCallback<T> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error = new LoadMaterialError(4,
                        "timeout");
                callback.onError(error);
            }
        });
    }

    private void callbackSlotTypeMismatch(FilterCallback<T> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadMaterialError error = new LoadMaterialError(8, "发起广告的slottype和云控的slottype不一致");
                callback.onError(error);
            }
        });
    }

    /**
     * Acts as the callback for one source and shares the roll's state. Here startedCount is
     * loadMaterials' dispatched counter, remainingCount is its completed counter, and dispatched
     * is its success flag.
     */
    private static class ResultCollector<T extends Material> implements MaterialCallback<T> {

        private final LoadRecord loadRecord;
        private final AtomicInteger startedCount;
        private final AtomicInteger remainingCount;
        private final Semaphore lock;
        private final AtomicBoolean dispatched;
        private final FilterCallback<T> callback;
        private final Selectable<T> target;
        private final Handler mainHandler;

        public ResultCollector(LoadRecord loadRecord, AtomicInteger startedCount, AtomicInteger remainingCount,
                               Semaphore lock, AtomicBoolean dispatched, FilterCallback<T> callback, Selectable<T> target,
                               Handler mainHandler) {
            this.loadRecord = loadRecord;
            this.startedCount = startedCount;
            this.remainingCount = remainingCount;
            this.lock = lock;
            this.dispatched = dispatched;
            this.callback = callback;
            this.target = target;
            this.mainHandler = mainHandler;
        }

        @Override
        public void onSuccess(List<T> list) {
            // A null or empty list is handled as error 6, so the in-flight count still drops.
            if (list == null || list.isEmpty()) {
                onError(new LoadMaterialError(6, "callback empty"));
                return;
            }
            this.loadRecord.callbackTime = System.currentTimeMillis();
            this.loadRecord.resultCount = list.size();
            StatReporter.reportLoadEnd(this.loadRecord);
            for (T item : list) {
                AdSourceHost source = (AdSourceHost) item;
                // Each item gets this source's record, so getTitle and getCountry return its appId
                // and tagId.
                source.setMaterial(this.loadRecord);
                if (source.needsShowTracking()) {
                    ShowReportTracker tracker = new ShowReportTracker(source);
                    source.setReportTracker(tracker);
                    source.addExposureListener(tracker);
                }
            }
            dispatchResults(list);
        }

        /**
         * Decrementing here lets the next source or the final wait go ahead once no other load is
         * still in flight.
         */
        @Override
        public void onError(LoadMaterialError error) {
            int remaining = this.remainingCount.decrementAndGet();
            if (remaining == 0) {
                this.lock.release();
            }
            this.loadRecord.callbackTime = System.currentTimeMillis();
            this.loadRecord.resultCount = 0;
            this.loadRecord.errorCode = error.getCode();
            this.loadRecord.errorMessage = error.getMessage();
            StatReporter.reportLoadEnd(this.loadRecord);
        }

        // The first successful result goes to the caller; everything else is cached in the queue.
        private void dispatchResults(final List<T> list) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    T target = null;
                    // Both flags must flip. startedCount stops further sources and the timeout,
                    // and success keeps a caller already answered from being answered again. If
                    // startedCount flips but success was already true, the whole list is cached.
                    if (startedCount.compareAndSet(0, 1) && dispatched.compareAndSet(false, true)) {
                        target = list.get(0);
                        // The first item stays in the list, and so is cached, when the callback is
                        // null or accept returns false.
                        if (callback != null && callback.accept(target)) {
                            list.remove(0);
                        }
                    }
                    for (T item : list) {
                        // The evicted item that offer returns is dropped. An activity-bound queue
                        // does not store an item whose activity is gone.
                        ResultCollector.this.target.offer(item);
                    }
                    int remaining = ResultCollector.this.remainingCount.decrementAndGet();
                    if (remaining == 0) {
                        ResultCollector.this.lock.release();
                    }
                }
            };
            // postAtFrontOfQueue makes this delivery run ahead of the other messages waiting on
            // the main looper.
            this.mainHandler.postAtFrontOfQueue(runnable);
        }
    }
}
