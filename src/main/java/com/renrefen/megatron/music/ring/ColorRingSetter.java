/*
 * Static helper that checks a media source's colour ring URL, reports the click, stops current
 * playback and its notification if asked, and opens the web page that does the setting.
 */
package com.renrefen.megatron.music.ring;

import android.content.Context;

import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.music.control.MusicControl;
import com.renrefen.megatron.music.control.MusicNotifier;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 功能：设置彩铃
 */
public class ColorRingSetter {

    /**
     * 设置为彩铃
     *
     * @param context                   上下文，为空时使用应用上下文
     * @param mediaSource               媒体资源
     * @param cancelPlayingNotification 正在播放时是否停止播放并取消通知
     * @return 是否设置成功
     */
    public static boolean setAsColorRing(Context context,
                                         MusicMediaSource mediaSource,
                                         boolean cancelPlayingNotification) {

        // 获取上下文
        if (CommonUtils.isNull(context)) {
            // A null context falls back to the application context, so below, only a missing media
            // source or a null fallback returns false.
            context = AppContext.getContext();
        }

        // 判断参数是否为空
        if (CommonUtils.isAnyNull(context, mediaSource)) {
            return false;
        }

        // 判断彩铃地址是否有效
        String targetUrl = mediaSource.getColorRingUrl();
        // An empty URL returns false before the report, so no click event is recorded.
        if (CommonUtils.isCharSequenceEmpty(targetUrl)) {
            return false;
        }

        ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_COLOR_RING_CLICK, null);

        // 如果播放，依据需要判断是否需要取消后台播放
        if (MusicControl.getInstance().isPlaying() && cancelPlayingNotification) {
            // 通知音乐播放停止
            AppEventBus.getInstance().notifyEvent(1009);
            // Both conditions are needed: if cancelPlayingNotification is false or nothing is
            // playing, playback and the notification stay as they are.
            MusicNotifier.cancelNotification();
        }

        // 处理设为彩铃
        ActivityNavigator.openWebSetColorRing(context, targetUrl);

        // True means the web page was opened, not that the ring was set.
        return true;
    }
}
