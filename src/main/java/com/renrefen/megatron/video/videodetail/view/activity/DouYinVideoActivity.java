package com.renrefen.megatron.video.videodetail.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;

/**
 * 视频详情页：把启动参数（video_list、rowkey_list、entry_info、来源）交给 DouYinVideoFragment 展示。
 */
public class DouYinVideoActivity extends BaseActivity<LoadHintDelegate> {

    private DouYinVideoFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_douyin_video;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fragment = (DouYinVideoFragment) getSupportFragmentManager().findFragmentById(R.id.douyin_container);
        if (fragment == null) {
            fragment = new DouYinVideoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.douyin_container, fragment).commit();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.handleKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
