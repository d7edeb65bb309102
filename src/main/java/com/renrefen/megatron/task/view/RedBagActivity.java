/*
 * Shows the coins earned after the red bag task and sends the user to the wallet on leaving.
 * initViews starts the unclaimed-coin request through RedBagPresenter and reads the Task passed in
 * the launch intent. showReward later adds the two amounts for display. The withdraw button and
 * the back key both open the wallet page and finish the activity.
 */
package com.renrefen.megatron.task.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.task.logic.RedBagPresenter;
import com.renrefen.megatron.widget.ScaleTextView;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;

/**
 * 领取红包完成页面.
 */
@RequiresPresenter(RedBagPresenter.class)
public class RedBagActivity extends BaseActivity<RedBagPresenter> {

    /**
     * Key under which the launching screen puts a Parcelable Task; without it, only the unclaimed
     * amount is counted.
     */
    public static final String REDBAG_TASK_EXTRA = "redbag_task";

    private TextView rewardText;
    private ScaleTextView withdrawButton;
    // 领取红包的任务实例（上个页面传递过来）
    private Task task;

    private void openWallet() {
        ActivityNavigator.openWebNewsWithTitle(this, "\u6211\u7684\u94b1\u5305", ApiUrls.WALLET_URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redbag;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        rewardText = findViewById(R.id.tv_new_reward);
        withdrawButton = findViewById(R.id.tv_withdraw);
        // Started here and stopped in onDestroy before the base teardown.
        withdrawButton.playScaleAnimation();
    }

    /**
     * 点击提现：打开钱包并关闭当前页面.
     */
    final void wrapWithSwipeLayout(View view) {
        // Package-private so RedBagClickListener can call it; the wallet page is opened before
        // this screen finishes.
        openWallet();
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getPresenter().initLoadHint();
        // 获取红包任务信息
        Intent intent = getIntent();
        if (!CommonUtils.isNull(intent) && intent.hasExtra(REDBAG_TASK_EXTRA)) {
            task = intent.getParcelableExtra(REDBAG_TASK_EXTRA);
        }
    }

    @Override
    protected void initEvents() {
        withdrawButton.setOnClickListener(new RedBagClickListener(this));
    }

    /**
     * Ignores all three arguments and always passes the same fixed values to the base method.
     */
    @Override
    public void applyStatusBarWithDefault(Integer color, boolean lowProfile, boolean hideStatusBar) {
        // 重写使用固定的状态栏样式
        super.applyStatusBarWithDefault(Color.parseColor("#FF7384"), true, false);
    }

    @Override
    protected void onDestroy() {
        withdrawButton.stopScaleAnimation();
        super.onDestroy();
    }

    /**
     * 展示奖励金币信息.
     */
    public void showReward(String reward) {
        if (CommonUtils.isNull(rewardText)) {
            return;
        }
        // 任务领取的金额
        long payAmount = NumberUtils.parseLong(reward);
        if (!CommonUtils.isNull(task)) {
            // Example: an unclaimed "30" plus a task reward of "20" gives 50, which
            // computeRatioPrice then formats as the displayed price.
            payAmount += NumberUtils.parseLong(task.getRewardNum());
        }
        String price = CommonUtils.computeRatioPrice(String.valueOf(payAmount), null);
        rewardText.setText(price);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and behaves like the withdraw button; other keys return false without
        // reaching the base onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openWallet();
            finish();
            return true;
        }
        return false;
    }
}
