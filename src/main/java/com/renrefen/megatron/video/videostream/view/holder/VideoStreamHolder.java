/*
 * Base RecyclerView holder for the video stream; its bindVideo does nothing, so views created
 * directly from it, such as the adapter's blank ad view, stay unchanged when bound.
 */
package com.renrefen.megatron.video.videostream.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

import java.util.List;

public class VideoStreamHolder extends RecyclerView.ViewHolder {
    public VideoStreamHolder(View itemView) {
        super(itemView);
    }

    public void bindVideo(Context context, List<DouYinVideoEntity> videos, DouYinVideoEntity video, int position, boolean autoPlay, int selectedPosition) {

    }
}
