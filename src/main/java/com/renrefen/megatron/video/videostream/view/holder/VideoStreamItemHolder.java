/*
 * Shows one video card in a two-column grid, sized from the parent's width at creation. Binding
 * queues the entry with ShowStatReporter, fills cover, avatar, title and counts, and sets a click
 * handler. After click-rate and network checks, the handler tells the listener which indexes go to
 * DouYinVideoActivity, starts it with up to four entries and the card's screen bounds, and may
 * then reset the selection to 0.
 */
package com.renrefen.megatron.video.videostream.view.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.util.TextHelper;
import com.renrefen.megatron.video.videodetail.view.activity.DouYinVideoActivity;
import com.renrefen.megatron.video.videostream.report.ShowStatReporter;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.NetworkUtils;
import com.gx.easttv.core.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoStreamItemHolder extends VideoStreamHolder {

    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private ImageView coverView;
    private ImageView avatarView;
    private TextView titleView;
    private TextView playCountView;
    private TextView zanView;
    private VideoStreamListener listener;
    private int itemWidth;
    private int itemHeight;
    /**
     * Parent screen Y and height are read once, when the holder is created, and reused for every
     * later bind and click.
     */
    private int screenTop;
    private int parentHeight;

    public static VideoStreamHolder create(LayoutInflater inflater, ViewGroup parent, VideoStreamListener listener) {
        View view = inflater.inflate(R.layout.item_small_video_stream, parent, false);
        return new VideoStreamItemHolder(view, parent, listener);
    }

    private VideoStreamItemHolder(View itemView, ViewGroup parent, VideoStreamListener listener) {
        super(itemView);
        this.listener = listener;
        int[] localTop = new int[2];
        parent.getLocationOnScreen(localTop);
        screenTop = localTop[1];
        parentHeight = parent.getHeight();
        // Example: a 1080 px wide parent gives itemWidth 540 and itemHeight (int)(540 / 0.66) =
        // 818; an unlaid-out parent of width 0 gives a 0 by 0 card.
        itemWidth = parent.getWidth() / 2;// 一行两个
        // 按宽高比0.66计算条目高度
        itemHeight = (int) (itemWidth / 0.66);
        rootLayout = itemView.findViewById(R.id.item_rl_small_video_root);
        bottomLayout = itemView.findViewById(R.id.ll_bottom_content);
        coverView = itemView.findViewById(R.id.item_small_video_iv);
        avatarView = itemView.findViewById(R.id.iv_portrait);
        titleView = itemView.findViewById(R.id.item_small_video_tv_title);
        playCountView = itemView.findViewById(R.id.item_small_video_tv_play);
        zanView = itemView.findViewById(R.id.item_small_video_tv_zan);
        adjustSize();
    }

    @Override
    public void bindVideo(final Context context, final List<DouYinVideoEntity> videos, final DouYinVideoEntity video, final int position, boolean autoPlay, final int selectedPosition) {
        super.bindVideo(context, videos, video, position, autoPlay, selectedPosition);
        // Called on every bind, so a recycled card queues each entry it is given.
        ShowStatReporter.addPendingVideo(video);
        bindData(context, videos, video, position, autoPlay, selectedPosition);
    }

    /**
     * 条目位于父布局下半部分或已移出顶部时，重置选中条目为0
     */
    private void resetSelectionIfOffscreen() {
        // getY is the card's top relative to the parent. With parentHeight 1600, a Y of 800 or -10
        // triggers the reset, while 799 does not.
        if (listener != null && (rootLayout.getY() >= parentHeight / 2 || rootLayout.getY() < 0)) {
            listener.onSelectionChanged(0);
        }
    }

    private void bindData(final Context context, final List<DouYinVideoEntity> videos, final DouYinVideoEntity video, final int position, boolean autoPlay, final int selectedPosition) {
        bottomLayout.setVisibility(View.VISIBLE);
        // 加载封面图
        loadCover(context, video, coverView);
        ImageLoader.load(context, avatarView, video.getUserpic(), R.drawable.image_user_default);
        titleView.setText(video.getTitle());
        playCountView.setText(TextHelper.formatWanCount(video.getPlaycount()));
        zanView.setText(TextHelper.formatWanCount(video.getZan()));
        // A new listener is set on every bind and captures this entry, so a recycled card opens
        // the entry it currently shows.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // Filtered or offline clicks return early, so neither opens the detail screen nor
                // touches the selection.
                if (!ClickFilter.isIntervalPassed()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.common_net_error);
                    return;
                }
                openDetail(context, videos, video, position);
                resetSelectionIfOffscreen();
            }
        });
    }


    private void loadCover(Context context, DouYinVideoEntity video, ImageView coverView) {
        String firstImageSrc = null;
        List<DouYinVideoEntity.ImgjsBean> imgjsBeans = video.getImgjs();
        // Uses the first image's src when present; otherwise the default background drawable is
        // set directly.
        if (imgjsBeans != null) {
            if (imgjsBeans.size() > 0) {
                DouYinVideoEntity.ImgjsBean imgjsBean = imgjsBeans.get(0);
                if (imgjsBean != null) {
                    firstImageSrc = imgjsBean.getSrc();
                }
            }
        }
        if (!TextUtils.isEmpty(firstImageSrc)) {
            ImageLoader.load(context, coverView, firstImageSrc, R.drawable.detail_backgroud);
        } else {
            coverView.setImageResource(R.drawable.detail_backgroud);
        }
    }

    private void openDetail(Context context, List<DouYinVideoEntity> videos, DouYinVideoEntity video, int position) {
        Intent intent = new Intent(context, DouYinVideoActivity.class);
        // The start index comes from indexOf, which matches by equality. If the entry is not
        // found, -1 skips the loop and leaves an empty sublist and an all-zero playlist.
        int startIndex = videos.indexOf(video);
        int showIndex = startIndex;
        int tempIndex = 0;
        ArrayList<DouYinVideoEntity> subList = new ArrayList<>();
        // Slots past the list's end stay 0. With 10 videos and a start of 8, the playlist is [8,
        // 9, 0, 0] and subList holds two entries.
        int[] playlist = new int[4];
        while (showIndex >= 0 && showIndex < videos.size() && subList.size() < 4) {
            DouYinVideoEntity childVideo = videos.get(showIndex);
            playlist[tempIndex] = showIndex;
            subList.add(childVideo);
            showIndex++;
            tempIndex++;
        }
        if (listener != null) {
            listener.onPlaylistPrepared(playlist);
        }
        ArrayList<String> rowkeys = new ArrayList<>();
        for (DouYinVideoEntity videoEntity : videos) {
            rowkeys.add(videoEntity.getRowkey());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", subList);
        bundle.putStringArrayList("rowkey_list", rowkeys);
        bundle.putString("entry_info", video.getEntryinfo());
        int[] location = new int[2];
        rootLayout.getLocationOnScreen(location);
        int itemY = location[1];
        // 条目不在父布局上半部分时，以父布局顶部为起点
        if (itemY < screenTop || itemY > screenTop + (parentHeight / 2)) {
            itemY = screenTop;
        }
        bundle.putInt("item_x", location[0]);
        bundle.putInt("item_y", itemY - ScreenUtils.getStatusBarHeight(context));
        bundle.putInt("item_height", rootLayout.getHeight());
        bundle.putInt("item_width", rootLayout.getWidth());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void adjustSize() {
        // This cast holds only while rootLayout is the inflated item's root, because only that
        // view receives RecyclerView params.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        rootLayout.setLayoutParams(lp);
    }

    public interface VideoStreamListener {
        /**
         * 通知选中条目位置变化
         *
         * @param position 条目位置
         */
        void onSelectionChanged(int position);

        /**
         * 启动详情页时调用此接口，传入带到详情页的条目位置
         **/
        void onPlaylistPrepared(int[] indexes);
    }
}
