// Stand-in for the Kuaishou (KS) content SDK's KsContentPage: a page of short videos shown in a
// fragment, with its load, page and video listeners.
package com.kwad.sdk.api;

import android.support.v4.app.Fragment;

public interface KsContentPage {
    Fragment getFragment();

    void addPageLoadListener(OnPageLoadListener listener);

    void setPageListener(PageListener listener);

    void setVideoListener(VideoListener listener);

    void setAddSubEnable(boolean enable);

    class ContentItem {
        public String id;
        public int position;
        /** 1 content video, 2 ad */
        public int materialType;
    }

    interface OnPageLoadListener {
        void onLoadError(KsContentPage page);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadStart(KsContentPage page, int count);
    }

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }
}
