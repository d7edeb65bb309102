// Stand-in for the Kuaishou (KS) content SDK's KsAdSDK: the content page it loads is "not
// available": its fragment is empty and each load listener hears onLoadError, posted to the main
// thread as the SDK does.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public KsContentPage loadContentPage(KsScene scene) {
            return new EmptyContentPage();
        }
    };

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static class EmptyContentPage implements KsContentPage {
        private final Fragment fragment = new Fragment();

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void addPageLoadListener(final OnPageLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadError(EmptyContentPage.this);
                }
            });
        }

        /**
         * The page and video listeners and the add-sub flag are dropped, as the blank fragment
         * never plays anything.
         */
        @Override
        public void setPageListener(PageListener listener) {
        }

        @Override
        public void setVideoListener(VideoListener listener) {
        }

        @Override
        public void setAddSubEnable(boolean enable) {
        }
    }
}
