/*
 * Builds the settings page. loadData looks up the rows and fills in the bind status and version,
 * initViews sets up the sign-reminder row and switch, and onClick sends each row tap to one
 * SettingPresenter action. Bind labels and logout visibility are read from AccountManager each
 * time the public refresh methods are called. The sign switch drives calendar reminders through
 * CalendarReminderManager and takes its final state from the callback result.
 */
package com.renrefen.megatron.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.CacheUtils;
import com.renrefen.megatron.common.image.PageLifecycleHelper;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.setting.calendar.CalendarReminderManager;
import com.renrefen.megatron.setting.presenter.LoginHelper;
import com.renrefen.megatron.setting.presenter.SettingPresenter;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.renrefen.megatron.widget.SwitchButton;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.channel.ChannelInfo;

/**
 * 设置页面
 */

@RequiresPresenter(SettingPresenter.class)
public class SettingActivity extends BaseActivity<SettingPresenter> implements View.OnClickListener {
    private RelativeLayout thirdBindLayout;
    private RelativeLayout phoneBindLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout restoreLayout;
    private RelativeLayout commonProblemLayout;
    private RelativeLayout checkUpdatesLayout;
    private RelativeLayout signReminderLayout;

    private TextView clearCacheView;
    private TextView cacheSizeView;
    private TextView versionView;
    private TextView exitLoginView;

    private TextView phoneBindValueView;
    private TextView thirdBindValueView;
    private SwitchButton signSwitch;

    /**
     * The row is visible only when the user is logged in and the reminder is not yet open; a
     * logged-in user with the reminder already open sees it hidden.
     */
    private void refreshSignReminder() {
        if (ObjectUtils.isNull(signReminderLayout)) {
            return;
        }
        boolean shouldShow = AccountManager.getInstance(getApplicationContext()).isLogin()
                && !CalendarReminderManager.isReminderOpen(getApplicationContext());
        signReminderLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void setupSignSwitch() {
        // Turning the switch on asks for the reminder to be opened and keeps the switch on only if
        // that succeeded. Turning it off shows a close dialog and puts the switch back on unless
        // the close succeeded.
        signSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                if (isChecked) {
                    ActiveEventReporter.report(ActiveEvent.SIGN_OPEN, signSwitch);
                    CalendarReminderManager.openReminder(SettingActivity.this, new CalendarReminderManager.ReminderCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (ObjectUtils.isNull(signSwitch)) {
                                return;
                            }
                            // The mission task is checked on every result of the open request,
                            // whether it succeeded or not.
                            MissionTaskHelper.checkTask(SettingActivity.this, "200000943");
                            signSwitch.setManualChecked(success);
                        }
                    });
                } else {
                    ActiveEventReporter.report(ActiveEvent.SIGN_CLOSE, signSwitch);
                    CalendarReminderManager.showCloseDialog(SettingActivity.this, new CalendarReminderManager.ReminderCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (ObjectUtils.isNull(signSwitch)) {
                                return;
                            }
                            signSwitch.setManualChecked(!success);
                        }
                    });
                }
            }
        });
    }

    private void showVersion() {
        if (ObjectUtils.isNull(versionView)) {
            return;
        }
        // The version name gets a "v" in front, so a version name of 1.2.0 shows as v1.2.0.
        versionView.setText("v" + ChannelInfo.getVersionName(this));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        thirdBindLayout = (RelativeLayout) findViewById(R.id.rl_third_bind);
        phoneBindLayout = (RelativeLayout) findViewById(R.id.rl_phone_bind);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        restoreLayout = (RelativeLayout) findViewById(R.id.rl_restore);
        commonProblemLayout = (RelativeLayout) findViewById(R.id.rl_common_problem);
        checkUpdatesLayout = (RelativeLayout) findViewById(R.id.rl_check_for_updates);
        signReminderLayout = (RelativeLayout) findViewById(R.id.rl_sign_reminder);
        signSwitch = (SwitchButton) findViewById(R.id.switch_sign);
        clearCacheView = (TextView) findViewById(R.id.tv_clear_cache);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        versionView = (TextView) findViewById(R.id.tv_version_code);
        exitLoginView = (TextView) findViewById(R.id.tv_exit_login);
        phoneBindValueView = (TextView) findViewById(R.id.tv_phone_bind_value);
        thirdBindValueView = (TextView) findViewById(R.id.txt_third_bind_value);
        setTitle("设置");
        setOptionsText("  ");
        // refreshBindStatus also uses exitLoginView, so it has to run after every lookup above.
        refreshBindStatus();
        showVersion();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshSignReminder();
        // The switch starts in the same state as the stored reminder setting.
        signSwitch.setChecked(CalendarReminderManager.isReminderOpen(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initEvents() {
        thirdBindLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
        checkUpdatesLayout.setOnClickListener(this);
        exitLoginView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        setupSignSwitch();
    }

    public void refreshLoginButton() {
        if (ObjectUtils.isNull(exitLoginView) || ActivityUtils.isFinishing(this)) {
            return;
        }
        // The logout button is shown only for an account that isLoggedInNotDefault accepts.
        exitLoginView.setVisibility(AccountManager.getInstance(this).isLoggedInNotDefault() ? View.VISIBLE : View.GONE);
    }


    public void refreshBindStatus() {
        if (ObjectUtils.isNull(thirdBindValueView) || ObjectUtils.isNull(phoneBindValueView)) {
            return;
        }
        if (ActivityUtils.isFinishing(this)) {
            return;
        }
        // A bound account shows bind_success and an unbound one shows bind_failed; the phone line
        // uses the same mapping, written with a negated condition.
        thirdBindValueView.setText(getString(AccountManager.getInstance(this).hasWeChatAccount() ? R.string.bind_success : R.string.bind_failed));
        phoneBindValueView.setText(getString(!AccountManager.getInstance(this).hasPhoneAccount() ? R.string.bind_failed : R.string.bind_success));
        // Also applies the same logout visibility rule as refreshLoginButton.
        exitLoginView.setVisibility(AccountManager.getInstance(this).isLoggedInNotDefault() ? View.VISIBLE : View.GONE);
    }

    public void refreshCacheSize() {
        if (ObjectUtils.isNull(cacheSizeView)) {
            return;
        }
        try {
            // If computing the cache size fails, the error is printed and the label keeps its
            // previous text.
            cacheSizeView.setText(CacheUtils.getFormattedImageCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getThirdBindLayout() {
        return thirdBindLayout;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        // Each listed id maps to one presenter action; any other id is ignored.
        switch (view.getId()) {
            case R.id.rl_third_bind:
                getPresenter().onWechatClicked();
                break;
            case R.id.rl_phone_bind:
                getPresenter().bindMobile();
                break;
            case R.id.rl_about_us:
                getPresenter().openAboutUs();
                break;
            case R.id.rl_restore:
                getPresenter().showRestoreDialog();
                break;
            case R.id.rl_common_problem:
                getPresenter().openFaq();
                break;
            case R.id.rl_check_for_updates:
                getPresenter().checkUpdate();
                break;
            case R.id.tv_exit_login:
                getPresenter().showLogoutDialog();
                break;
            case R.id.tv_clear_cache:
                getPresenter().showClearCacheDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so that LoginHelper's static dialog no longer holds a
        // dialog from this page.
        LoginHelper.releaseProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A pending task registered for this page runs before the base class resume.
        if (PageLifecycleHelper.hasPendingTask(this)) {
            PageLifecycleHelper.runPendingTask(this);
        }
        super.onResume();
    }
}
