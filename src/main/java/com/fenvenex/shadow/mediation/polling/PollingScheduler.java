/*
 * Fetches the ad polling configuration on a timer. Each poll first refreshes ext through
 * ExtFetcher, then requests the polling URL and hands the reply's adv_position object to
 * PollingConfig. MSG_POLL messages on a MessageHandler drive the polls. A success schedules the
 * next poll after the server-given interval, and a failure retries after 30 seconds until more
 * than three failures in a row stop the schedule. Activity resume and pause, registered by start,
 * restart and hold the timer, while nextPollTime remembers when the next poll is due.
 */
package com.fenvenex.shadow.mediation.polling;

import android.app.Activity;
import android.os.Message;

import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.LifecycleCallback;
import com.fenvenex.shadow.base.MessageHandler;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkContext;
import com.solmevik.network.request.StringRequest;
import com.fenvenex.shadow.base.ShadowContext;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 广告推广计划定时拉取
 */
public class PollingScheduler implements MessageHandler.Callback {

    /**
     * This is the floor on the server's interval: for example, 10 seconds is raised to 60000 ms.
     */
    private static final long MIN_INTERVAL_MS = 60 * 1000L;
    private static final long ONE_SECOND_MS = 1000L;
    private static final int MAX_RETRY = 3;
    private static final String INTERVAL_KEY = "adv_polling_interval";
    private static final int MSG_POLL = 1;

    /**
     * Defaults to 30 minutes, and each successful reply replaces it with adv_polling_interval
     * seconds.
     */
    private long intervalMs = 30 * 60 * ONE_SECOND_MS;
    private MessageHandler handler;
    /**
     * Counts consecutive failed requests. It is reset by any success, even a reply that then fails
     * to parse.
     */
    private int failCount;
    private boolean paused = false;
    /**
     * Wall-clock time the next poll is due. It stays 0 until the first schedule, and resume treats
     * 0 as a reason to poll at once.
     */
    private long nextPollTime;
    /**
     * Stays set from the ext fetch until the polling reply is handled, so a poll message that
     * arrives meanwhile is dropped rather than queued.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Guards paused, nextPollTime and the queued MSG_POLL so that schedule, pause and resume do
     * not interleave.
     */
    private Object lock = new Object();
    private ShadowContext sdk;

    private PollingScheduler() {
        handler = new MessageHandler(this);
        sdk = SdkContext.getInstance();
    }

    private static class Holder {
        private static PollingScheduler INSTANCE = new PollingScheduler();
    }

    public static PollingScheduler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Only the caller that wins compareAndSet starts a poll. Each exit of the chain the code
     * handles (invalid URL, success, error) clears the flag again. An invalid polling URL
     * schedules nothing, so polling waits for the next resume.
     */
    private void requestPolling() {
        if (requesting.compareAndSet(false, true)) {
            ExtFetcher.getInstance().fetch(new ExtFetcher.ExtCallback() {
                @Override
                public void onComplete() {
                    // The URL is read only after ext completes, so the request carries the
                    // freshest ext.
                    String url = sdk.getPollingUrl();
                    if (!sdk.isUrlValid(url)) {
                        requesting.set(false);
                        return;
                    }
                    StringRequest request = new StringRequest(1, url, new NetworkResponse.ResponseListener<String>() {
                        @Override
                        public void onSuccess(NetworkResponse<String> response) {
                            failCount = 0;
                            try {
                                String json = response.body;
                                ExtraDataProcessor processor = sdk.getExtraDataProcessor();
                                if (processor != null) {
                                    json = processor.decode(json);
                                }
                                JSONObject root = new JSONObject(json);
                                // For example, a value of 1800 gives 1800000 ms. The interval is
                                // set before advs is read, so it still applies when the rest of
                                // the reply is malformed.
                                intervalMs = root.optInt(INTERVAL_KEY, 30 * 60) * ONE_SECOND_MS;
                                intervalMs = Math.max(intervalMs, MIN_INTERVAL_MS);
                                //parse adv position
                                JSONObject advs = root.optJSONObject("advs");
                                JSONObject position = advs.optJSONObject("adv_position");
                                // A missing advs or adv_position throws or passes null here, and
                                // the catch keeps polling going.
                                PollingConfig.getInstance().fromJson(position);
                            } catch (Exception e) {
                                if (sdk.isDebug()) {
                                    e.printStackTrace();
                                }
                            }
                            // The next poll is scheduled even after a parse error, so a bad reply
                            // delays polling but does not stop it.
                            scheduleNext();
                            requesting.set(false);
                        }

                        @Override
                        public void onError(NetworkResponse<String> response) {
                            failCount++;
                            // After the fourth failure in a row, no retry is scheduled; requesting
                            // is cleared so a later resume can start a fetch again.
                            if (failCount > MAX_RETRY) {
                                //超过重试次数后不再安排拉取
                                requesting.set(false);
                                return;
                            }
                            // Failures one to three each retry after a fixed 30 seconds, not after
                            // the polling interval. After polling stops, each resume finds the due
                            // time passed and tries once more; since failCount is not reset, a
                            // failure stops it again.
                            scheduleRetry();
                            requesting.set(false);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            PresetParams preset = sdk.getPresetParams();
                            Map<String, String> params = sdk.getCommonParams();
                            params.put("province", sdk.encode(preset.getProvince()));
                            params.put("city", sdk.encode(preset.getCity()));
                            params.put("position", sdk.encode(preset.getPosition()));
                            params.put("srcplat", sdk.encode(preset.getSrcPlat()));
                            params.put("srcqid", sdk.encode(preset.getSrcQid()));
                            params.put("ext", sdk.encode(ExtFetcher.getInstance().getExt()));
                            params.put("userflag", sdk.encode(sdk.getUserInfo().getUserFlag()));
                            ExtraDataProcessor processor = sdk.getExtraDataProcessor();
                            if (processor != null) {
                                return processor.encode(params);
                            }
                            return params;
                        }
                    };
                    sdk.addRequest(request);
                }
            });
        }
    }

    /**
     * nextPollTime is updated even while paused, so resume can work out the remaining delay.
     * Removing any pending MSG_POLL first keeps at most one poll queued by this path.
     */
    private void scheduleNext() {
        synchronized (lock) {
            nextPollTime = System.currentTimeMillis() + intervalMs;
            if (paused) {
                return;
            }
            handler.removeMessages(MSG_POLL);
            handler.sendEmptyMessageDelayed(MSG_POLL, intervalMs);
        }

    }

    /**
     * Works like scheduleNext but with a 30 second delay.
     */
    private void scheduleRetry() {
        synchronized (lock) {
            nextPollTime = System.currentTimeMillis() + 30 * ONE_SECOND_MS;
            if (paused) {
                return;
            }
            handler.removeMessages(MSG_POLL);
            handler.sendEmptyMessageDelayed(MSG_POLL, 30 * ONE_SECOND_MS);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_POLL) {
            requestPolling();
        }
    }

    /**
     * Forwards every activity resume and pause to resume and pause.
     */
    private LifecycleCallback lifecycleCallback = new LifecycleCallback() {

        @Override
        public void onResume(Activity activity) {
            resume();
        }

        @Override
        public void onPause(Activity activity) {
            pause();
        }
    };

    /**
     * Setting paused makes scheduleNext and scheduleRetry only record nextPollTime, without
     * queuing a message, until resume.
     */
    public void pause() {
        synchronized (lock) {
            handler.removeCallbacksAndMessages(MSG_POLL);
            paused = true;
        }
    }

    /**
     * If nextPollTime is 20 seconds ahead, delay is -20000 and the poll is queued after
     * min(intervalMs, 20000) = 20000 ms; if the time has passed, the poll is sent at once. Each
     * branch clears pending MSG_POLL first.
     */
    public void resume() {
        synchronized (lock) {
            if (nextPollTime == 0) {
                //never scheduled, send now
                handler.removeMessages(MSG_POLL);
                handler.sendEmptyMessage(MSG_POLL);
            } else {
                long delay = System.currentTimeMillis() - nextPollTime;
                if (delay > 0) {
                    //means passed, execute now
                    handler.removeMessages(MSG_POLL);
                    handler.sendEmptyMessage(MSG_POLL);
                } else {
                    handler.removeMessages(MSG_POLL);
                    // The min keeps the wait no longer than one interval, even if the due time
                    // lies further ahead than that.
                    handler.sendEmptyMessageDelayed(MSG_POLL, Math.min(intervalMs, -delay));
                }
            }
            paused = false;
        }
    }

    /**
     * Polling begins only through the lifecycle. After start, the first resume finds nextPollTime
     * at 0 and polls at once.
     */
    public void start() {
        sdk.registerLifecycle(lifecycleCallback);
    }

}
