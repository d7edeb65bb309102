/*
 * Shows the media list of one music category inside the category pager. newInstance stores the
 * category, the one-level URL and the auto-play flag in the arguments. readArguments restores the
 * category in onAttach. The category then drives the fragment tag, the source key and the
 * applyTheme value. When setUserVisibleHint changes, the call is forwarded as onPageVisible or
 * onPageInvisible, which lets the parent pager control visibility.
 */
package com.renrefen.megatron.music.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.MusicCategory;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.control.MusicControl;
import com.renrefen.megatron.music.control.player.MusicPlayer;
import com.renrefen.megatron.music.presenter.MusicCategoryMediaSourcePresenter;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 音乐分类的媒资列表页面
 */
@RequiresPresenter(MusicCategoryMediaSourcePresenter.class)
public class MusicCategoryMediaSourceFragment extends BaseMediaSourceFragment<MainActivity, MusicCategoryMediaSourcePresenter> {
    /**
     * 需要添加到 Bundle 中的 key值
     */
    private static final String categoryKey = "KEY_MUSIC_CATEGORY_TAB";
    /**
     * Category 的分类数据
     */
    protected MusicCategory category;

    /**
     * Arguments are set only for a non-null category. Without one, the URL and auto-play flag are
     * dropped too, and category stays null.
     */
    public static MusicCategoryMediaSourceFragment newInstance(MusicCategory category, String one_lev_url, boolean auto_play) {
        MusicCategoryMediaSourceFragment fragment = new MusicCategoryMediaSourceFragment();
        if (!CommonUtils.isNull(category)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(categoryKey, category);
            bundle.putString("key_one_lev_url", one_lev_url);
            bundle.putBoolean("key_auto_play", auto_play);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 从 Bundle 中获取相应的参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (CommonUtils.isNull(bundle)) {
            return;
        }

        // A missing value or one of another type leaves category unchanged.
        Parcelable parcelable = bundle.getParcelable(categoryKey);
        if (parcelable instanceof MusicCategory) {
            category = (MusicCategory) parcelable;
        }
    }

    @Override
    @NonNull
    protected String applyTheme() {
        // Returns an empty string when the category or its id is null, so the @NonNull contract
        // holds.
        return category != null && category.getId() != null ? category.getId() : "";
    }

    @Override
    protected MusicPlayer tryLazyLoad() {
        return MusicControl.getPlayer();
    }

    @Override
    protected String getFragmentTag() {
        if (CommonUtils.isNull(category)) {
            return super.getFragmentTag();
        }
        return category.getName();
    }

    @Override
    protected MediaSource getMediaSourceType() {
        return MediaSource.CATEGORY;
    }

    @Override
    public String getSourceKey() {
        if (CommonUtils.isNull(category) || CommonUtils.isNullOrEmptyString(category.getName())) {
            return super.getSourceKey();
        }

        // Known category names map to fixed keys 20001 to 20011, and any other name uses the base
        // key. Because of toUpperCase, a name such as "dj" also matches "DJ" and gives 20007.
        switch (category.getName().toUpperCase()) {
            case "推荐":
                return "20001";

            case "最热":
                return "20002";

            case "最新":
                return "20003";

            case "抖音":
                return "20004";

            case "搞笑":
                return "20005";

            case "怀旧":
                return "20006";

            case "DJ":
                return "20007";

            case "恋爱":
                return "20008";

            case "古风":
                return "20009";

            case "影视":
                return "20010";

            case "欧美":
                return "20011";
        }

        return super.getSourceKey();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // In the Fragment lifecycle onAttach runs before onCreate. So category is set before the
        // later callbacks that read it.
        readArguments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_category_media_source;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each change of the hint calls the matching page visibility method at once, even if it
        // repeats the previous state.
        if (isVisibleToUser) {
            onPageVisible(true);
        } else {
            onPageInvisible();
        }
    }
}
