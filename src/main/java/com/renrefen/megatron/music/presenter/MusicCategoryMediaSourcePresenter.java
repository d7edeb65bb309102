/*
 * Requests media sources for one page through MusicApi and hands the outcome to the host fragment.
 * Both callbacks first check isHostDestroyed and do nothing once the host is gone. Failure passes
 * the error message to finishLoading. Success passes null as the message and then appends the
 * list.
 */
package com.renrefen.megatron.music.presenter;

import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.music.api.MusicApi;
import com.renrefen.megatron.music.view.MusicCategoryMediaSourceFragment;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.log.LogUtils;

import java.util.List;

public class MusicCategoryMediaSourcePresenter extends BaseMediaSourcePresenter<MusicCategoryMediaSourceFragment> {

    @Override
    public void showMessage(String pageKey, int page, int offset, String keyword, boolean isRefresh) {
        // pageKey, page, offset and keyword are passed to the API unchanged. isRefresh is carried
        // into the callback and tells the view whether the new list replaces the old one or is
        // appended to it.
        MusicApi.getMediaSources(pageKey, page, offset, keyword, new ResultListener<List<MusicMediaSource>>() {
            @Override
            public void onFailed(int code, String message) {
                LogUtils.debug("code = " + code + ", message = " + message);
                if (isHostDestroyed()) {
                    return;
                }
                finishLoading(isRefresh, message);
            }

            @Override
            public void onSuccess(List<MusicMediaSource> datas) {
                if (isHostDestroyed()) {
                    return;
                }
                // Loading is finished before the data is appended, so the view's loading state
                // ends even if appending the list throws.
                finishLoading(isRefresh, null);
                getView().appendSources(datas, isRefresh);
            }

            // This repeats the destroyed-host check, so it is also safe to call on its own.
            private void finishLoading(boolean isRefresh, String message) {
                if (isHostDestroyed()) {
                    return;
                }
                getView().finishLoading(isRefresh, message);
            }
        });
    }
}
