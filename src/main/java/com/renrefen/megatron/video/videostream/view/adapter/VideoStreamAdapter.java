/*
 * Feeds a list of video entries to a RecyclerView and hands each bound row the full list, its
 * position, the auto-play flag and the current selected position. The list is held by reference,
 * so changes made by its owner appear only after a notify call. Every position reports
 * TYPE_NORMAL, so each row gets a VideoStreamItemHolder.
 */
package com.renrefen.megatron.video.videostream.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videostream.view.holder.VideoStreamHolder;
import com.renrefen.megatron.video.videostream.view.holder.VideoStreamItemHolder;

import java.util.List;

public class VideoStreamAdapter extends RecyclerView.Adapter<VideoStreamHolder> {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 1 << 1;
    private Context context;
    private List<DouYinVideoEntity> videos;
    private LayoutInflater inflater;
    private VideoStreamItemHolder.VideoStreamListener listener;
    private boolean autoPlay;
    /**
     * Passed to every bind. It stays NO_POSITION (-1) until setSelectedPosition is called, and
     * changing it does not rebind rows already on screen.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    // 视频流接入广告类型区分
    private static final int TYPE_NORMAL = 0;

    public VideoStreamAdapter(Context context, List<DouYinVideoEntity> videos, VideoStreamItemHolder.VideoStreamListener listener) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public VideoStreamHolder createItemHolder(ViewGroup parent, int viewType) {
        // TYPE_NORMAL, TYPE_VIDEO and unknown types all get the inflated item holder; only TYPE_AD
        // gets a bare empty View whose binding does nothing.
        switch (viewType) {
            default:
            case TYPE_NORMAL:
                return VideoStreamItemHolder.create(inflater, parent, listener);
            case TYPE_VIDEO:
                return VideoStreamItemHolder.create(inflater, parent, listener);
            case TYPE_AD:
                return new VideoStreamHolder(new View(parent.getContext()));
        }
    }

    public void bindItem(VideoStreamHolder holder, int position) {
        DouYinVideoEntity video = videos.get(position);
        holder.bindVideo(context, videos, video, position, autoPlay, selectedPosition);
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The entry's hashCode serves as the item id; it matters only when stable ids are enabled,
        // and entries with equal hash codes would share an id.
        DouYinVideoEntity data = videos.get(position);
        return data.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        DouYinVideoEntity video = videos.get(position);
        // Ad placeholders are passed to handleAdPlaceholder, but the returned type is TYPE_NORMAL
        // for every entry either way.
        if (video.isAdPlaceHolder()) {
            handleAdPlaceholder(video, position);
        }
        return TYPE_NORMAL;
    }

    private void handleAdPlaceholder(DouYinVideoEntity video, int position) {

    }

    @Override
    public void onBindViewHolder(VideoStreamHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public VideoStreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


}
