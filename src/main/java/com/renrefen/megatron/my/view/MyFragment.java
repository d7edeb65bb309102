/*
 * Renders the account tab of the main screen. It binds the profile header, the coin and money
 * counters and the invite-code row, shows a full-screen mediated ad when the page becomes
 * user-visible, and sends taps to web pages, dialogs or the presenter. Other code pushes state in
 * through the public methods updateWallet, setInviteCode and the visibility setters, while app
 * events and page visibility trigger parseArguments and presenter refreshes. initListeners and
 * initData use views that initViews looks up, so initViews must run first. materialAd is shared
 * between the ad-load callback and the visibility hooks that destroy or resume it.
 */
package com.renrefen.megatron.my.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.image.ActivityUtils;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.my.like.MyPresenter;
import com.renrefen.megatron.widget.CircleImageView;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.ClipboardUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.util.DensityUtil;

import java.util.Objects;
import java.util.Observable;

@RequiresPresenter(MyPresenter.class)
@Layout(R.layout.fragment_my)
public class MyFragment extends BaseMainTabFragment<MyPresenter> implements View.OnClickListener {

    /**
     * View references are filled once in initViews; the setters null-check them because they may
     * be called before the views exist.
     */
    private TextView loginView;
    private TextView nameView;
    private CircleImageView avatarView;
    private TextView goldView;
    private TextView dayGoldView;
    private TextView moneyView;
    private LinearLayout inviteCodeLayout;
    private TextView inviteCodeView;
    private TextView inputInviteCodeView;
    private View connServerView;
    private TextView earnMoneyView;
    private TextView copyInviteCodeView;
    private TextView myLikeView;

    private ImageView settingView;
    private TextView cashOutView;

    private RelativeLayout goldLayout;
    private RelativeLayout dayGoldLayout;
    private RelativeLayout moneyLayout;
    private LinearLayout inviteFriendsLayout;

    /**
     * Container the loaded ad is bound into; it is made visible only once an ad binds.
     */
    private BaseMaterialView advMaterialView;
    /**
     * Last ad delivered to the load callback, held so onPageInvisible can destroy it and
     * onPageVisible can resume it.
     */
    private AdSource materialAd;

    /**
     * Time in ms of the last accepted click, used by onClick to drop repeat taps that come within
     * 500 ms.
     */
    private long lastClickTime;

    /**
     * A null view is ignored; hidden views use GONE so they take no layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (CommonUtils.isNull(view)) return;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests a full-screen ad sized to the screen in pixels, using the same string as the
     * request tag and the load key, and binds it only while the fragment is still attached.
     */
    private void loadAdvertisement() {
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.setTag("bighome");
        adRequestParams.setFullScreenFlag(1);
        adRequestParams.setWidth(DensityUtil.getScreenWidth(getContext()));
        adRequestParams.setHeight(DensityUtil.getScreenHeight(getContext()));
        MediationManager.getInstance().loadAd("bighome", true, adRequestParams, new FilterCallback<AdSource>() {
            @Override
            public boolean onLoaded(final AdSource material) {
                // Returns false when either the material or the container is missing, and logs
                // both values.
                if (CommonUtils.isAnyNull(material, advMaterialView)) {
                    LogUtils.info(material + ", " + advMaterialView);
                    return false;
                }
                final FragmentActivity activity = getActivity();
                // Stored before the attachment check, so the visibility hooks can still reach it
                // even when it is never shown.
                materialAd = material;
                // True when the host activity is unavailable or the fragment is detached, and in
                // that case nothing is bound.
                boolean isAvailable = isActivityUnavailable() || isDetached();
                if (isAvailable) {
                    return false;
                }
                advMaterialView.setVisibility(View.VISIBLE);
                // The context comes from the host activity, and the size array is passed through
                // as given.
                MediaParams mediaParams = new MediaParams();
                mediaParams.sizes = new int[]{1, 8};
                mediaParams.context = activity;
                // Binding errors are caught and printed so that a faulty ad cannot crash the page,
                // and true is still returned after a failure.
                try {
                    if (material != null)
                        material.bindView(advMaterialView, mediaParams, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Load failures are ignored, and the container keeps whatever visibility it already
            // had.
            @Override
            public void onError(LoadMaterialError loadMaterialError) {

            }
        });
    }


    @Override
    public void initViews() {
        nameView = findView(R.id.tv_name);
        avatarView = findView(R.id.civ_head);
        goldView = findView(R.id.tv_gold);
        dayGoldView = findView(R.id.tv_day_gold);
        moneyView = findView(R.id.tv_money);
        loginView = findView(R.id.tv_login);
        inputInviteCodeView = findView(R.id.tv_input_invite_code);
        inviteCodeView = findView(R.id.tv_invite_code);
        inviteCodeLayout = findView(R.id.ll_invite_code);
        earnMoneyView = findView(R.id.tv_earn_money);
        copyInviteCodeView = findView(R.id.tv_copy_invite_code);
        moneyLayout = findView(R.id.rl_money);
        dayGoldLayout = findView(R.id.rl_day_gold);
        inviteFriendsLayout = findView(R.id.ll_invite_friends);
        myLikeView = findView(R.id.tv_my_like);
        connServerView = findView(R.id.tv_conn_server);
        settingView = findView(R.id.iv_setting_top);
        goldLayout = findView(R.id.rl_gold);
        advMaterialView = findView(R.id.adv_material_view);

        cashOutView = findView(R.id.tv_mine_cash_out);
        // Reports the root view's position to the tracker once the views are looked up.
        TelleLix.getInstance().setViewPosition(rootView, 4);
    }

    @Override
    public void initListeners() {
        // Needs cashOutView from initViews; the animation object comes from the presenter.
        cashOutView.setAnimation(getPresenter().createRotateAnimation(3));
    }

    @Override
    public void initData() {
        // Every clickable view shares onClick, which dispatches on the view id.
        settingView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        connServerView.setOnClickListener(this);
        earnMoneyView.setOnClickListener(this);
        myLikeView.setOnClickListener(this);
        copyInviteCodeView.setOnClickListener(this);
        inputInviteCodeView.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        dayGoldLayout.setOnClickListener(this);
    }

    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        // Releases the held ad when the page leaves view.
        if (materialAd != null) materialAd.destroy();
    }

    public void updateWallet(Wallet wallet) {
        // Does nothing until all three counter views exist.
        if (CommonUtils.isNull(goldView) || CommonUtils.isNull(moneyView) || CommonUtils.isNull(dayGoldView)) {
            return;
        }
        // Any exception is swallowed, and the views may be left partly updated.
        try {
            int balance = 0;
            int arCoin = 0;
            int gold = 0;
            int day = 0;
            String ratio = null;
            // A null wallet leaves every count at zero and the ratio null, so the page shows 0
            // rather than the dash placeholders.
            if (!CommonUtils.isNull(wallet)) {
                day = wallet.getToday();
                balance = wallet.getBalance();
                // The unclaimed amount arrives as a string and is parsed, then added to the
                // balance for the shown total; for example, a balance of 120 and an unclaimed "30"
                // display 150.
                arCoin = NumberUtils.parseInt(wallet.getUnClaimed());
                ratio = wallet.getRatio();
            }

            gold = balance + arCoin;

            goldView.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.VISIBLE);
            dayGoldView.setVisibility(View.VISIBLE);
            goldView.setText(String.valueOf(gold));
            dayGoldView.setText(String.valueOf(day));
            // The money text is derived from the gold total and the wallet's ratio.
            String priceStr = CommonUtils.computeRatioPrice(gold + "", ratio);
            moneyView.setText(String.valueOf(priceStr));
        } catch (Exception e) {
        }
    }


    @Override
    protected void onAppEvent(Observable o, Object arg) {
        super.onAppEvent(o, arg);
        // Only AppEvent arguments are handled. Type 34 hides the invite-code entry, and types 2,
        // 3, 5 and 6 rebind the header from the account state.
        if (CommonUtils.isNull(arg)) return;
        if (arg instanceof AppEvent) {
            final int eventType = ((AppEvent) arg).getType();
            switch (eventType) {
                case 34:
                    setInputInviteCodeVisible(false);
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                    parseArguments();
                    break;
            }
        }
    }

    @Override
    public void onPageVisible(boolean isUserVisible) {
        super.onPageVisible(isUserVisible);
        LogUtils.info("MyFragment_onResumeWrapper: " + isUserVisible);
        AccountManager accountManager = AccountManager.getInstance(getContext());
        // The two checks are independent: an account that is logged in but not past the default
        // login gets the refreshes and also a login call.
        if (accountManager.isLogin()) {
            getPresenter().getDialogDelegate();
            getPresenter().refreshWallet();
            getPresenter().refreshBindStatus();
        }
        if (!accountManager.isLoggedInNotDefault()) {
            getPresenter().login();
        }
        // A user-visible page loads a fresh ad, and otherwise an ad already held is resumed.
        if (isUserVisible) {
            loadAdvertisement();
        } else {
            if (materialAd != null) {
                materialAd.onResume();
            }
        }
        refreshStatusBar();
    }

    public void setInviteCodeVisible(boolean isVisible) {
        setViewVisible(inviteCodeLayout, isVisible);
    }

    public void setInputInviteCodeVisible(boolean isVisible) {
        setViewVisible(inputInviteCodeView, isVisible);
    }

    @Override
    public boolean applyTheme() {
        return true;
    }

    /**
     * Sets the text only; the row's visibility is left unchanged.
     */
    public void setInviteCode(String inviteCode) {
        if (CommonUtils.isNull(inviteCodeView)) {
            return;
        }
        inviteCodeView.setText(inviteCode);
    }


    /**
     * Rebinds the header in one of three states. When not logged in, it shows the login button,
     * the default avatar, a not-logged-in name and dash counters. When logged in on the default
     * account, it shows the login button and the nickname or a fallback string. After a full
     * login, it hides the button and shows the nickname, falling back to the mobile number, plus
     * the invite code and avatar URL when each is non-empty. Exceptions are swallowed.
     */
    public void parseArguments() {
        try {
            refreshStatusBar();
            LoginInfo loginAccount = AccountManager.getInstance(getContext()).getCurLoginInfo();
            if (!AccountManager.getInstance(getContext()).isLogin()) {
                loginView.setVisibility(View.VISIBLE);
                nameView.setText(getString(R.string.mine_nick_name_not_login));
                ImageLoader.load(getContext(), avatarView, R.drawable.ic_head_default_passenger);
                goldView.setText("--");
                dayGoldView.setText("--");
                moneyView.setText("--");
                inviteCodeLayout.setVisibility(View.GONE);
                return;
            }
            if (!AccountManager.getInstance(getContext()).isLoggedInNotDefault()) {
                loginView.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), avatarView, R.drawable.ic_head_default_passenger);
                // loginAccount is read only in this branch; the full-login branch takes its fields
                // from AccountManager.
                nameView.setText(CommonUtils.isNullOrEmptyString(loginAccount.getNickname()) ? getString(R.string.mine_nick_name_passenger) : loginAccount.getNickname());
                inviteCodeLayout.setVisibility(View.GONE);
                return;
            }

            loginView.setVisibility(View.GONE);
            String nickName = AccountManager.getInstance(getContext()).getNickname();
            String avatarUrl = AccountManager.getInstance(getContext()).getFigureurl();
            String inviteCode = AccountManager.getInstance(getContext()).getInviteCode();
            // An empty code leaves the row's visibility as it was.
            if (!CommonUtils.isNullOrEmptyString(inviteCode)) {
                inviteCodeLayout.setVisibility(View.VISIBLE);
                inviteCodeView.setText(inviteCode);
            }
            nameView.setText(CommonUtils.isNullOrEmptyString(nickName) ? AccountManager.getInstance(getContext()).getMobile() : nickName);
            // An empty avatar URL falls back to the default drawable and returns early.
            if (CommonUtils.isNullOrEmptyString(avatarUrl)) {
                ImageLoader.load(getContext(), avatarView, R.drawable.ic_head_default_passenger);
                return;
            }
            loginView.setVisibility(View.GONE);
            ImageLoader.load(getContext(), avatarView, avatarUrl);
        } catch (Exception e) {
        }
    }

    public void refreshStatusBar() {
        // Objects.requireNonNull throws if the context is null, so this runs only while the
        // activity is usable.
        if (ActivityUtils.isActivityAvailable(getActivity())) {
            ActivityUtils.applyStatusBar(Objects.requireNonNull(getContext()));
        }
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        if (CommonUtils.isNull(v)) {
            return;
        }
        // Copy taps skip the 500 ms guard but still update lastClickTime, so a copy tap can block
        // a different tap made right after it.
        long lastTime = System.currentTimeMillis();
        if (v.getId() != R.id.tv_copy_invite_code) {//不要过滤点击频率
            if ((lastTime - lastClickTime) < 500) {
                return;
            }
        }
        lastClickTime = lastTime;
        switch (v.getId()) {
            case R.id.iv_setting_top:
                getPresenter().openFeedback();
                break;
            // Both coin rows open the same detail page.
            case R.id.rl_gold:
            case R.id.rl_day_gold:
                ActivityNavigator.openWebNewsWithTitle(getContext(), "金币明细", ApiUrls.COIN_DETAIL_URL);
                break;
            case R.id.rl_money:
                ActivityNavigator.openWebNewsWithTitle(getContext(), "我的钱包", ApiUrls.WALLET_URL);
                break;
            case R.id.tv_conn_server:
                getPresenter().showConnectUs();
                break;
            case R.id.ll_invite_friends:
                ActivityNavigator.openWebNewsWithTitle(getContext(), "邀请好友", ApiUrls.INVITE_URL);
                break;
            // A tap on the name starts a login only when the account is not past the default
            // login.
            case R.id.tv_name:
                if (!AccountManager.getInstance(getContext()).isLoggedInNotDefault()) {
                    getPresenter().login();
                }
                break;
            case R.id.tv_my_like:
                MyLikeActivity.launch(getActivity());
                break;
            case R.id.tv_copy_invite_code:
                // Copies the code currently displayed, not the stored account value, and empty
                // text returns without a toast.
                CharSequence inviteCode = inviteCodeView.getText();
                if (CommonUtils.isCharSequenceEmpty(inviteCode)) {
                    return;
                }
                ClipboardUtils.copyText(getContext(), inviteCode.toString());
                ToastUtils.show("邀请码复制成功");
                break;
            case R.id.tv_login:
                getPresenter().login();
                break;
            case R.id.tv_earn_money:
                ActivityNavigator.openWebNewsWithTitle(getContext(), "赚钱攻略", ApiUrls.WEB_INDEX_URL);
                break;
            case R.id.tv_input_invite_code:
                getPresenter().showInviteCodeDialog();
                break;
        }
    }


}
