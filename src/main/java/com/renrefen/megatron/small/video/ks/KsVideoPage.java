/*
 * Wraps a Ks SDK content page that plays a feed of short videos, and turns its page and video
 * callbacks into play-time bookkeeping, a floating countdown timer and report calls. A video start
 * or resume stamps a start time and resumes the timer, unless the item is the one that just
 * finished. A pause, a completion or a page leave folds the elapsed time into the current GameLog
 * and stops the timer. Each page enter opens a fresh GameLog. A page leave, a switch away from
 * this tab or app backgrounding sends that log through PlayTimeReporter with the item id and play
 * count.
 */
package com.renrefen.megatron.small.video.ks;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

public class KsVideoPage implements KsContentPage.OnPageLoadListener, KsContentPage.PageListener, KsContentPage.VideoListener {
    private KsContentPage contentPage;
    private Fragment fragment;
    /**
     * 当前视频开始或恢复播放的时间
     */
    private long lastPlayStartTime;
    /**
     * 已经播放的视频数量
     */
    private int playCount;

    /**
     * Set by onPageEnter and cleared on leave; reportOperatorLog needs it non-null, so tab and
     * background reports between a leave and the next enter are skipped.
     */
    private KsContentPage.ContentItem currentItem;
    /**
     * Id of the item whose video last completed, cleared on page leave.
     */
    private String lastItemId;
    /**
     * Replaced on every onPageEnter with a new batch id and zero totals; onPageLeave does not
     * clear it.
     */
    private GameLog gameLog;

    /**
     * Registers this object for all three listener kinds and caches the fragment, so getFragment
     * and onTabChanged compare against the same instance.
     */
    public KsVideoPage() {
        //构建内容页场景
        KsScene scene = new KsScene.Builder(KsPosId.POS_ID_SMALL_VIDEO.getPosId()).build();
        contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
        contentPage.addPageLoadListener(this);
        contentPage.setPageListener(this);
        contentPage.setVideoListener(this);
        fragment = contentPage.getFragment();

        //首次加载时应用云控配置
        applyConfig(CloudControlManager.getCloudControlConfig());
    }

    /**
     * Resumes the floating timer only for a non-null item whose id differs from lastItemId.
     * Example: item "a" completes, so lastItemId becomes "a"; a restart of "a" leaves the timer
     * stopped, while a start of "b" resumes it.
     */
    private void onNewItemPlaying(KsContentPage.ContentItem item) {
        if (CommonUtils.isNull(item)) {
            return;
        }
        if (StringConvertUtils.isEquals(lastItemId, item.id)) {
            return;
        }
        FloatTimerManager.getInstance().resumeProgress();
    }

    /**
     * 上报游戏行为
     */
    private void reportOperatorLog(String message) {
        if (CommonUtils.isAnyNull(gameLog, currentItem)) {
            return;
        }
        if (!CommonUtils.isCharSequenceEmpty(message)) {
            LogUtils.debug(message);
        }
        // Sends the GameLog as it stands; updatePlayTime is not called first, so an interval that
        // is still open is not in the total.
        PlayTimeReporter.report(currentItem.id, playCount, gameLog);
    }

    private void logItemEvent(String desc, KsContentPage.ContentItem item) {
        if (CommonUtils.isNull(item)) {
            return;
        }
        LogUtils.debug(desc + ": id = " + item.id + ", position = " + item.position + ", materialType  = " + item.materialType);
    }

    private void updatePlayTime() {
        if (CommonUtils.isNull(gameLog) || lastPlayStartTime == 0) {
            return;
        }
        // Example: total 5000 ms, play stamped at 10000 and now 13000, so the interval is 3000,
        // lastPausePlayTime becomes 5000 and the total becomes 8000.
        long currentPlayTime = SystemClock.elapsedRealtime() - lastPlayStartTime;
        gameLog.setLastPausePlayTime(gameLog.getTotalPlayTime());
        gameLog.setTotalPlayTime(gameLog.getTotalPlayTime() + currentPlayTime);
        lastPlayStartTime = 0;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * @param currentTab 当前tab
     */
    public void onTabChanged(Fragment currentTab) {
        if (CommonUtils.isNull(currentTab)) {
            return;
        }
        // Only a call carrying this page's own cached fragment goes on to report.
        if (!currentTab.equals(fragment)) {
            //不是当前页
            return;
        }

        reportOperatorLog("changeTabReportOperatorLog：快手视频操作日志上报");
    }

    /**
     * 根据云控配置设置是否开启广告
     *
     * @param config 配置
     */
    public void applyConfig(CloudControlConfig config) {
        if (CommonUtils.isNull(contentPage)) {
            return;
        }
        // Ads are enabled only when a config exists and its ad show status is true; a null config
        // turns them off.
        contentPage.setAddSubEnable(!CommonUtils.isNull(config) && config.getAdShowStatus());
    }

    public void onAppBackground() {
        reportOperatorLog("onAppBackground：快手视频操作日志上报");
    }

    @Override
    public void onLoadError(KsContentPage ksContentPage) {
        LogUtils.debug("onLoadError: ");
    }

    @Override
    public void onLoadFinish(KsContentPage ksContentPage, int i) {
        LogUtils.debug("onLoadFinish: pageCount = " + i);
    }

    @Override
    public void onLoadStart(KsContentPage ksContentPage, int i) {
        LogUtils.debug("onLoadStart: pageCount =" + i);
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem contentItem) {
        // A new GameLog is made even when the item is null, so each entered page starts from zero
        // play time.
        gameLog = new GameLog(ReportHelper.generateBatchId(), 0L, 0L);
        this.currentItem = contentItem;
        if (CommonUtils.isNull(contentItem)) {
            LogUtils.debug("onPageEnter: 页面内容为空！！！");
            return;
        }
        // Items of material type 2 are logged as ads and fire the ad-show active event; all other
        // items are only logged.
        if (contentItem.materialType != 2) {
            logItemEvent("onPageEnter", contentItem);
            return;
        }
        logItemEvent("onPageEnter：广告主动上报", contentItem);
        ActiveEventReporter.report(ActiveEvent.KS_CONTENT_ALLIANCE_SMALL_VIDEO_AD_SHOW, null);
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem contentItem) {
        logItemEvent("onPageLeave", contentItem);
        // Closes any open interval before reporting, so the report includes play time up to the
        // leave.
        updatePlayTime();
        if (!CommonUtils.isNull(contentItem)) {
            LogUtils.debug("onPageLeave：快手视频操作日志上报");
            PlayTimeReporter.report(contentItem.id, playCount, gameLog);
        }

        // Resets per-item state, so the next page starts with no completions and no remembered
        // finished item.
        lastItemId = null;
        playCount = 0;
        currentItem = null;
        lastPlayStartTime = 0;

        FloatTimerManager.getInstance().stopCountdown();
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem contentItem) {
        logItemEvent("onPagePause", contentItem);
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem contentItem) {
        logItemEvent("onPageResume", contentItem);
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
        logItemEvent("onVideoPlayCompleted", contentItem);
        // Adds the interval, stops the timer and records the id, so a replay of this item does not
        // resume the timer; playCount rises even when the item is null.
        updatePlayTime();
        FloatTimerManager.getInstance().stopCountdown();
        if (!CommonUtils.isNull(contentItem)) {
            lastItemId = contentItem.id;
        }
        playCount++;
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {
        LogUtils.debug("onVideoPlayError: " + contentItem + ", what = " + i + ", extra = " + i1);
        FloatTimerManager.getInstance().stopCountdown();
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
        logItemEvent("onVideoPlayPaused", contentItem);
        updatePlayTime();
        FloatTimerManager.getInstance().stopCountdown();
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
        logItemEvent("onVideoPlayResume", contentItem);
        // Resume stamps a start time even for a null item; onNewItemPlaying then ignores the null.
        lastPlayStartTime = SystemClock.elapsedRealtime();
        onNewItemPlaying(contentItem);
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
        logItemEvent("onVideoPlayStart", contentItem);
        // Unlike resume, a start with a null item neither stamps a time nor touches the timer.
        if (CommonUtils.isNull(contentItem)) {
            return;
        }

        lastPlayStartTime = SystemClock.elapsedRealtime();
        onNewItemPlaying(contentItem);
    }

}
