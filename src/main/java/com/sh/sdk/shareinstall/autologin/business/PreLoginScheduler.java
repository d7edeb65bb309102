/*
 * Keeps one provider's prefetch fresh by re-running it silently on a repeating timer. start
 * cancels any earlier timer, stores the provider and schedules a task whose period is picked from
 * the constructor values by provider type. Each tick moves to the main thread and calls
 * preLogin(true), installing a listener that ignores results. For the telecom provider it also
 * installs an expiry listener that overwrites the telecom period.
 */
package com.sh.sdk.shareinstall.autologin.business;

import com.sh.sdk.shareinstall.autologin.business.util.ThreadHelper;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import java.util.Timer;
import java.util.TimerTask;

public class PreLoginScheduler {
    private Timer timer;
    private AuthProvider loginManager;
    private long cmccDelay;
    private long unicomDelay;
    private long telecomDelay;
    /**
     * Ignores both outcomes. It only replaces whatever listener the provider held, so silent
     * prefetches notify no one.
     */
    private PreGetNumberListener preGetNumberListener = new PreGetNumberListener() {
        @Override
        public void onPreGetNumberSuccess(String token) {
        }

        @Override
        public void onPreGetNumberError(String msg) {
        }
    };
    private TelecomLoginManager.ExpiryListener expiryListener = new TelecomLoginManager.ExpiryListener() {
        @Override
        public void onExpiryTimeUpdated(long expiryTime) {
            // Only getDelay reads this, and only on the next start call; an already running timer
            // keeps its old period.
            telecomDelay = expiryTime;
        }
    };

    public PreLoginScheduler(long cmccDelay, long unicomDelay, long telecomDelay){
        this.cmccDelay = cmccDelay;
        this.unicomDelay = unicomDelay;
        this.telecomDelay = telecomDelay;
    }

    private void scheduleTask(){
        if(loginManager==null)return;
        long delay = getDelay();
        // A zero or negative period disables refreshing. An unknown provider type also returns 0,
        // so no timer is made.
        if(delay <= 0) {
            return;
        }
        if(timer == null){
            timer = new Timer();
        }
        // First runs after delay ms, then every delay ms after each run. Timer threads are not the
        // main thread, so the work is posted there.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        runPreLogin();
                    }
                });
            }
        },delay,delay);
    }

    private void runPreLogin(){
        if(loginManager==null)return;
        loginManager.preLogin(true);
        // Set after preLogin is started, so this listener gets the result only if the callback
        // arrives after this line.
        loginManager.setPreGetNumberListener(this.preGetNumberListener);
        if(loginManager instanceof TelecomLoginManager){
            ((TelecomLoginManager)loginManager).setExpiryListener(this.expiryListener);
        }
    }

    private long getDelay(){
        if(loginManager==null) return 0;
        if(loginManager instanceof CmccLoginManager){
            return cmccDelay;
        } else if(loginManager instanceof UnicomPreLoginHelper){
            return unicomDelay;
        } else if(loginManager instanceof TelecomLoginManager){
            return telecomDelay;
        }
        return 0;
    }

    public void cancelTask(){
        if(this.timer != null){
            // A cancelled Timer cannot take new tasks, so the field is cleared and scheduleTask
            // builds a new one.
            this.timer.cancel();
            this.timer = null;
        }
    }

    public void start(AuthProvider manager){
        cancelTask();
        this.loginManager = manager;
        scheduleTask();
    }

}
