/*
 * Process-wide singleton that chooses which small-video page to show and forwards lifecycle events
 * to the Ks page. getFragment reads the cloud control config on every call, creates the chosen
 * page on first use and records it as the current fragment. Later calls reuse the same page
 * instances. The forwarding methods do nothing until getFragment has created the Ks page.
 */
package com.renrefen.megatron.small.video.switcher;

import android.support.v4.app.Fragment;

import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.small.video.ks.KsVideoPage;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.pelraria.lib.common.util.CommonUtils;

public class SmallVideoManager {
    private KsVideoPage ksPage;
    private DouYinVideoFragment douYinFragment;
    /** 最近一次 getFragment 交出的页面 */
    private Fragment currentFragment;

    private SmallVideoManager() {
    }

    /**
     * The holder is initialised on the first getInstance call, so the singleton is built lazily by
     * JVM class initialisation.
     */
    private static final class SingletonHolder {
        private static final SmallVideoManager INSTANCE = new SmallVideoManager();
    }

    public static SmallVideoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the Ks page on first use; its constructor loads the SDK content page and applies the
     * current config.
     */
    private Fragment getKsFragment() {
        if (CommonUtils.isNull(ksPage)) {
            synchronized (SmallVideoManager.class) {
                if (CommonUtils.isNull(ksPage)) {
                    ksPage = new KsVideoPage();
                }
            }
        }
        return ksPage.getFragment();
    }

    private Fragment getDouYinFragment() {
        if (CommonUtils.isNull(douYinFragment)) {
            synchronized (SmallVideoManager.class) {
                if (CommonUtils.isNull(douYinFragment)) {
                    douYinFragment = new DouYinVideoFragment();
                }
            }
        }
        return douYinFragment;
    }

    /**
     * tab切换时通知快手视频页上报操作日志
     *
     * @param currentTab 当前处于显示状态的tab对应的Fragment
     */
    public void onTabChanged(Fragment currentTab) {
        if (!CommonUtils.isNull(ksPage)) {
            ksPage.onTabChanged(currentTab);
        }
    }

    public void applyConfig(CloudControlConfig config) {
        if (CommonUtils.isNull(ksPage)) {
            return;
        }
        ksPage.applyConfig(config);
    }

    public Fragment getFragment() {
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        // A missing config, or useKsSdk false, selects the DouYinVideoFragment page. If the config
        // later turns useKsSdk on, the next call creates the Ks page and both are kept.
        if (CommonUtils.isNull(config)) {
            return currentFragment = getDouYinFragment();
        }
        if (!config.getUseKsSdk()) {
            return currentFragment = getDouYinFragment();
        }
        return currentFragment = getKsFragment();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 小视频页被切走时调用：快手页据此上报操作日志（与 onTabChanged 同一路径）。
     */
    public void onHide(Fragment hidden) {
        // Passes the hidden fragment, so the Ks page reports only when it is the one being hidden.
        onTabChanged(hidden);
    }

    /**
     * App 退到后台时调用：上传快手操作日志，并暂停 DouYin 页当前视频。两个页面都保留，回到前台继续使用。
     */
    public void release() {
        // Reports the Ks log first, then calls reapplyPlayState on the DouYinVideoFragment page if
        // it exists.
        onAppBackground();
        if (!CommonUtils.isNull(douYinFragment)) {
            douYinFragment.reapplyPlayState();
        }
    }


    /**
     * 上传操作日志
     */
    public void onAppBackground() {
        if (!CommonUtils.isNull(ksPage)) {
            ksPage.onAppBackground();
        }
    }
}
