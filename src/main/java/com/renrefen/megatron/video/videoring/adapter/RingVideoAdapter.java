/*
 * Supplies a RecyclerView with ring video entries and picks one of two item kinds per position: an
 * entry whose embedded material is set gets a RingAdvHolder, and any other entry gets a
 * RingVideoViewHolder. RecyclerView's create and bind callbacks forward to createViewHolderForType
 * and bindItem. Every holder is treated as a RingVideoItemView, which binds itself from the
 * context, the entity and its position.
 */
package com.renrefen.megatron.video.videoring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.video.ad.RingAdvHolder;
import com.renrefen.megatron.video.videoring.holder.RingVideoViewHolder;
import com.renrefen.megatron.video.videoring.view.item.RingVideoItemView;

import java.util.List;

public class RingVideoAdapter extends RecyclerView.Adapter {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EMBEDDED = 2;

    private Context context;
    private RecyclerView recyclerView;
    private List<RingVideoEntity> videos;


    public RingVideoAdapter(Context context, RecyclerView recyclerView, List<RingVideoEntity> videos) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.videos = videos;
    }

    /**
     * Returns the root view of the holder at that adapter position. It returns null when no
     * RecyclerView was given or when the position currently has no laid-out holder, for example
     * because it is off screen.
     */
    public View getItemViewAt(int index) {
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    public RingVideoItemView createViewHolderForType(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMBEDDED) {
            return new RingAdvHolder("drawvideolssp", parent);
        }
        return RingVideoViewHolder.create(context);
    }

    public void bindItem(RingVideoItemView view, int position) {
        RingVideoEntity videoEntity = videos.get(position);
        view.bind(context, videoEntity, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks getItemViewType or bindItem,
        // which index the list directly, for any position.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        RingVideoEntity entity = videos.get(position);
        if (entity.getEmbeddedMaterial() != null) {
            return TYPE_EMBEDDED;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((RingVideoItemView) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }
}
