/*
 * Picks one of two ad templates for an ad page cell and forwards page lifecycle calls to whichever
 * one is active. bind reads the ad material from the feed entity, and setMaterialRef returns early
 * when that same material object is already held. Otherwise, the material type chooses a template,
 * which is created on first use and cached in holders. Templates not in use are reset before the
 * chosen one binds. Lifecycle calls reach only the template at currentType.
 */
package com.renrefen.megatron.video.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.view.holder.BaseDouYinHolder;
import com.renrefen.megatron.video.videodetail.view.widget.AdvPageLifecycle;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.lang.ref.WeakReference;

/**
 * 广告Holder
 * 1、样式切换
 * 2、代理广告操作
 */
public class GalleryAdHolder extends BaseDouYinHolder implements AdvPageLifecycle {

  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_SPECIAL = 1;
  private static final int TYPE_EXTRA = 2;
  private DouYinAdvPageLayout layout;
  private AdTemplateHolder[] holders = new AdTemplateHolder[2];
  private WeakReference<AdSource> materialRef;
  private int currentType = 0;
  private String sourceTag;

  public GalleryAdHolder(String tag, ViewGroup parent) {
    super(new DouYinAdvPageLayout(parent.getContext()));
    this.sourceTag = tag;
    // itemView is the layout handed to super, so this cast holds; the tag lets code that only has
    // the view get back to this holder.
    layout = (DouYinAdvPageLayout) itemView;
    layout.setGalleryAdvHolder(this);
    itemView.setTag(this);
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private void showHolder(int type, AdSource source) {
    if (type > TYPE_EXTRA) {
      return;
    }
    currentType = type;
    // Templates are created lazily, one per type, and reused on later binds of this cell.
    if (holders[type] == null) {
      holders[type] = createHolder(type, source);
    }
    // Every template draws into the same layout, so the others are reset before the chosen one
    // binds.
    hideOtherHolders(type);
    holders[type].bind(source, false);
  }

  private AdTemplateHolder createHolder(int type, AdSource source) {
    return TYPE_SPECIAL == type ? new GalleryAdvHolder(layout) : new VideoAdvHolder(layout);
  }

  private void hideOtherHolders(int currentType) {
    for (int i = 0; i < holders.length; i++) {
      if (holders[i] != null && i != currentType) {
        holders[i].reset();
      }
    }
  }

  private void setMaterialRef(AdSource source) {
    // The check compares object identity: binding the same AdSource instance again does nothing,
    // while a different instance, even with equal content, is rebound.
    if (materialRef != null && materialRef.get() == source) {
      return;
    }
    materialRef = new WeakReference<>(source);
    bindMaterial(source);
  }

  // 素材类型为7时使用特殊样式
  private int resolveType(AdSource source) {
    // Any type other than 7 maps to TYPE_NORMAL, which createHolder turns into a VideoAdvHolder.
    if (7 == source.getMaterialType()) {
      return TYPE_SPECIAL;
    } else {
      return TYPE_NORMAL;
    }
  }

  @Override
  public void bind(Context context, DouYinVideoEntity data, int pos) {
    super.bind(context, data, pos);
    setMaterialRef(data.getAdMaterial());
  }

  public void bindMaterial(AdSource source) {
    int type = resolveType(source);
    showHolder(type, source);
  }

  @Override
  public void onShow(String section) {
    for (int i = 0; i < holders.length; i++) {
      // Only the active template gets onShow; cached but inactive ones are skipped.
      if (holders[i] != null && i == currentType) {
        holders[i].onShow(section);
      }
    }
  }

  @Override
  public boolean isShowing() {
    return false;
  }

  @Override
  public void onHide() {
    if (null != holders[currentType]) {
      holders[currentType].onHide();
    }
  }

  @Override
  public void onResume() {
    if (null != holders[currentType]) {
      holders[currentType].onResume();
    }
  }

  @Override
  public void onPause() {
    if (null != holders[currentType]) {
      holders[currentType].onPause();
    }
  }

  @Override
  public void onDestroy() {
    if (null != holders[currentType]) {
      holders[currentType].onDestroy();
    }
  }
}
