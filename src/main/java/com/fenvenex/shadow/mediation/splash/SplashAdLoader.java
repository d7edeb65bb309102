/*
 * Shows a splash ad for one stream by trying up to three plan entries in turn. show() adds a
 * SplashView to the container and starts a dedicated HandlerThread. On that thread each entry's
 * SplashDisplay is looked up and its show is posted to the main thread. The first onAdReady wins
 * under lock: it places its view, releases every other started display and cancels the timeout. If
 * nothing is ready first, the timeout message reports onTimeout. The flags finished, timedOut and
 * shown, guarded by lock, make sure only one outcome reaches the ShowCallback, and each ending
 * path quits the looper.
 */
package com.fenvenex.shadow.mediation.splash;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.Logger2;
import com.fenvenex.shadow.base.SafeHandler;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.api.AdShowListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.api.SplashDisplay;
import com.fenvenex.shadow.mediation.polling.AdPlan;
import com.fenvenex.shadow.mediation.polling.AdPlanEntry;
import com.fenvenex.shadow.mediation.polling.PlanFactory;
import com.fenvenex.shadow.mediation.report.ShowReportTracker;
import com.fenvenex.shadow.mediation.report.StatReporter;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.BaseMaterial;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.view.SplashView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdLoader implements SafeHandler.MessageCallback, AdDisplayer {
    /**
     * Only MSG_LOAD and MSG_TIMEOUT are handled in handleMessage. Any other code reaching the
     * handler is ignored.
     */
    private static final int MSG_LOAD = 1;
    private static final int MSG_SHOW = 2;
    private static final int MSG_CHECK = 3;
    private static final int MSG_STEP = 4;
    private static final int MSG_TIMEOUT = 9;

    /**
     * A new BatchState is made by each loadPlatforms call. It tracks the displays started in that
     * batch and whether a winner already ended it.
     */
    private class BatchState {
        public boolean finished;
        public AtomicInteger pendingCount;
        public List<SplashDisplay> loadedAds;
        /*单线程的批次铺排信号量*/
        public Semaphore loadSemaphore;
        /**
         * Counted up in onAdFailed and compared with loaders.size() to detect that every entry
         * failed.
         */
        public int failedCount;

        BatchState() {
            finished = false;
            pendingCount = new AtomicInteger(0);
            // Starts with one permit, so the first entry acquires it at once. Later entries wait
            // until onAdReady releases it, or until 1500 ms pass.
            loadSemaphore = new Semaphore(1);
            loadedAds = new ArrayList<>(3);
        }
    }

    /**
     * Guards finished, timedOut, shown, batchState.finished and loadedAds. These are touched both
     * from the loader thread and from main-thread callbacks.
     */
    private Object lock = new Object();
    private SplashView splashView;
    private ShowCallback callback;
    private boolean finished = false;
    private boolean timedOut = false;
    private boolean shown = false;
    private BatchState batchState;
    private List<AdPlanEntry> loaders;
    private AdPlan adSource;
    private SafeHandler handler;
    private Activity activity;
    private AdRequestParams request;
    private String slotId;

    public SplashAdLoader(String slotId) {
        this.slotId = slotId;
        // The 3 passed here matches the cap of three entries applied in startLoading.
        adSource = PlanFactory.create(slotId, 3, null);
    }

    @Override
    public void show(Activity activity, ViewGroup container, AdRequestParams request, ShowCallback callback) {
        // When the plan is disabled, onNoAd is posted to the main thread, and no view is added and
        // no thread is started.
        if (!adSource.isEnabled()) {
            notifyNoAd(callback);
            return;
        }
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.splashView = new SplashView(activity);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The SplashView is added before any loading starts. Nothing in this class removes it
        // again.
        container.addView(this.splashView, p);
        startLoading();
    }

    private void notifyNoAd(ShowCallback callback) {
        if (callback != null) {
            SdkContext.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onNoAd();
                }
            });
        }
    }

    private void startLoading() {
        List<AdPlanEntry> sources = adSource.getSources();
        // With five sources, only the first three are copied into a new list. With three or fewer,
        // the plan's own list object is used as it is.
        if (sources.size() > 3) {
            loaders = new ArrayList<>(sources.subList(0, 3));
        } else {
            loaders = sources;
        }
        // Each show call starts its own thread, and handleMessage runs on it until quitLooper
        // stops it.
        HandlerThread thread = new HandlerThread("splash-load-ad", -20);
        thread.start();
        handler = new SafeHandler(thread.getLooper(), this);
        handler.sendEmptyMessage(MSG_LOAD);
    }

    @Override
    public void handleMessage(Message m) {
        if (m.what == MSG_LOAD) {
            // The timeout is 1500 ms per entry: three entries give 4500 ms, and zero entries make
            // it fire at once. It is queued before loadPlatforms, so the semaphore waits inside
            // that method count against it.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, loaders.size() * 1500L);

            loadPlatforms(request, loaders);
        } else if (m.what == MSG_TIMEOUT) {
            synchronized (lock) {
                // finished is set by onAdReady, so a timeout that arrives after an ad is placed
                // does nothing.
                if (finished) {
                    return;
                }
                // shown is set when every entry failed and onNoAd was already sent, so onTimeout
                // is not sent as well.
                if (!shown) {
                    timedOut = true;
                    SdkContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTimeout();
                        }
                    });
                    // Quitting stops the loader thread and drops any messages still queued on it.
                    quitLooper();
                }
            }

        }
    }

    private void loadPlatforms(final AdRequestParams request, final List<AdPlanEntry> subLoaders) {
        batchState = new BatchState();

        for (int i = 0; i < subLoaders.size(); i++) {
            final AdPlanEntry subLoader = subLoaders.get(i);
            // Entries with no registered view holder are skipped: no record is made and nothing is
            // reported, but they still count in loaders.size().
            SplashDisplay adStrategy = MediationManager.getInstance().getStrategy(subLoader.sourceType);
            if (adStrategy == null) {
                continue;
            }

            /* 等待上一个铺排完成，最多1500毫秒 */
            try {
                // The permit comes back only from onAdReady, and the boolean result is ignored. So
                // the wait ends after 1500 ms or when an ad is ready, and the loop goes on either
                // way. Example: with three entries and no early success, the second request starts
                // about 1500 ms after the first and the third about 3000 ms after it. An interrupt
                // also just goes on.
                batchState.loadSemaphore.tryAcquire(1500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }

            batchState.pendingCount.incrementAndGet();

            synchronized (lock) {
                // Once an ad has won, the rest of the loop is abandoned. Later entries are never
                // requested.
                if (batchState.finished) {
                    return;
                }
                batchState.loadedAds.add(adStrategy);
            }

            final LoadRecord record = new LoadRecord();
            long current = System.currentTimeMillis();
            record.batch = SdkContext.getInstance().getBatchId();
            record.platform = subLoader.platform;
            record.groupId = subLoader.groupId;
            record.groupIndex = subLoader.groupIndex;
            record.level = subLoader.level;

            record.requestId = SdkContext.getInstance().generateRequestId();
            record.requestTime = current;
            // order is the 1-based position in the entry list, so skipped entries still take up a
            // number.
            record.order = i + 1;
            record.streamId = slotId;
            record.sourceType = subLoader.sourceType;
            record.appId = subLoader.appId;
            record.positionId = subLoader.positionId;

            // The request is reported before the platform show is posted. The result report comes
            // later through SplashCallback.
            StatReporter.reportRequest(record);

            Logger2.log("xm", "launch splash request platform=" + record.platform + "   batch=" + record.batch);

            final SplashDisplay strategy = adStrategy;
            final FrameLayout container = splashView.getAdContainer();
            final AdShowListener listener = new SplashCallback(record, adStrategy);
            // Posted at the front of the main queue so the platform show runs ahead of work
            // already waiting there. All entries draw into the same ad container.
            SdkContext.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    strategy.show(activity, record, container, listener);
                }
            });
        }
    }

    /**
     * Created once per requested entry. It links that entry's LoadRecord to its SplashDisplay so
     * onAdReady can find the winner by identity.
     */
    private class SplashCallback implements AdShowListener {

        private LoadRecord request;
        private BaseMaterial adView;
        private SplashDisplay platformAd;

        public SplashCallback(LoadRecord request, SplashDisplay platformAd) {
            this.request = request;
            this.platformAd = platformAd;
        }

        @Override
        public void onRequestFailed(final int code, final String err) {
            // Fills in and reports the failed result only. The all-failed check that leads to
            // onNoAd lives in onAdFailed.
            request.finishTime = System.currentTimeMillis();
            request.result = 0;
            request.errorCode = code;
            request.errorMessage = err;

            StatReporter.reportResult(request);
            Logger2.log("xm", "finish splash request platform=" + request.platform + "   batch=" + request.batch + "   code=" + code + "   message=" + err);
        }

        @Override
        public void onRequestSuccess() {
            request.finishTime = System.currentTimeMillis();
            request.result = 1;

            StatReporter.reportResult(request);
            Logger2.log("xm", "finish splash request platform=" + request.platform + "   batch=" + request.batch + "   success");
        }

        @Override
        public void onAdClicked() {
            // adView is set only on the accepted path of onAdReady, so this reports the material
            // that was actually shown.
            StatReporter.reportClick(adView);
            callback.onAdClicked();
            quitLooper();
        }

        @Override
        public boolean onAdReady(ViewGroup view, BaseMaterial adView) {
            boolean timedOut;
            boolean result;
            synchronized (lock) {
                timedOut = SplashAdLoader.this.timedOut;
                // Setting finished and removing MSG_TIMEOUT together stops a late timeout from
                // sending onTimeout after this point.
                finished = true;
                handler.removeMessages(MSG_TIMEOUT);
                batchState.finished = true;
                result = false;
                // Checks each started display by identity. Every display other than this one is
                // released. This one is placed in the view only if no timeout happened; otherwise
                // it is released too and the view is cleared.
                for (int i = 0; i < batchState.loadedAds.size(); i++) {
                    SplashDisplay otherDisplay = batchState.loadedAds.get(i);
                    if (platformAd == otherDisplay) {
                        if (timedOut) {
                            otherDisplay.release();
                            splashView.setAdView(null);
                        } else {
                            splashView.setAdView(view);
                            this.adView = adView;
                            this.adView.setLoadRecord(request);
                            StatReporter.reportShow(adView);
                        }
                    } else {
                        otherDisplay.release();//释放其他批次
                    }
                }
                if (!timedOut) {
                    // For video material, one ShowReportTracker is registered through both
                    // setListener overloads. The cast picks the PlaybackControl one.
                    if (adView.isVideo()) {
                        ShowReportTracker reportTracker = new ShowReportTracker(adView);
                        adView.setListener(reportTracker);
                        adView.setListener((PlaybackControl) reportTracker);
                    }

                    SplashAdLoader.this.callback.onAdShow();
                }
                // Frees the permit so a loader thread waiting in tryAcquire goes on at once. It
                // then sees batchState.finished and returns.
                batchState.loadSemaphore.release();
                if (!timedOut) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void onAdSkipped() {
            SplashAdLoader.this.callback.onAdSkipped();
            quitLooper();
        }

        @Override
        public void onAdDismissed() {
            SplashAdLoader.this.callback.onAdDismissed();
            quitLooper();
        }

        @Override
        public void onTick(long duration) {
        }

        @Override
        public void onAdFailed() {
            batchState.failedCount++;
            // Fires once the failure count reaches the entry count. For example, three entries
            // that all fail call onNoAd a single time. The timedOut check is repeated under lock
            // so onNoAd never follows onTimeout.
            if (!batchState.finished && batchState.failedCount == loaders.size() && !timedOut) {
                synchronized (lock) {
                    if (!timedOut) {
                        shown = true;
                        callback.onNoAd();
                        quitLooper();
                    }
                }
            }
        }

        @Override
        public void onAdCompleted() {
            // A completed ad is reported to the caller as dismissed, the same as onAdDismissed.
            SplashAdLoader.this.callback.onAdDismissed();
            quitLooper();
        }

    }

    /**
     * Can be reached from several callbacks in a row. Any exception from quitting is swallowed.
     */
    private void quitLooper() {
        try {
            handler.getLooper().quit();
        } catch (Exception e) {
        }
    }

}
