/*
 * Keeps one in-memory copy of the signed-in account, loaded from AccountStorage when the singleton
 * is first built and replaced and persisted through saveAccount. AccountInfo holds a map from
 * platform number to LoginInfo plus a current platform. isLogin needs an entry for the current
 * platform and the online flag, and most getters fall back to "" or the literal "null" when it
 * fails. logout empties that map and then saves a null account with event type 6, so later calls
 * see no account until the next save. The session id lives only in memory.
 */
package com.pelraria.business.app.account.manager;

import android.content.Context;

import com.gx.easttv.core.common.utils.ObjectUtils;
import com.ishumei.smantifraud.SmAntiFraud;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.storage.AccountStorage;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.storage.prefs.CacheHelper;

import java.util.Map;

/**
 * 账号管理器
 */
public class AccountManager {
    /**
     * Created once in getInstance and kept for the life of the process.
     */
    private static AccountManager instance;
    private Context appContext;
    /**
     * 账号信息
     */
    private AccountInfo accountInfo;
    /**
     * 会话ID
     */
    private String sessionId;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private AccountManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        this.appContext = context.getApplicationContext();
        // Reads whatever AccountStorage last saved; if that is null, every login check reports
        // false.
        loadAccountInfo(appContext);
    }

    /**
     * 单例
     *
     * @param context 上下文
     * @return 账号管理器
     */
    public static AccountManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 设置账号信息
     * @param accountInfo 账号信息
     */
    private void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * 加载账号信息
     * @param context 上下文
     */
    private synchronized void loadAccountInfo(Context context) {
        accountInfo = AccountStorage.getAccountInfo(context);
    }

    /**
     * 根据平台获取用户信息
     * @param currentPlatform 平台
     * @return 用户信息
     */
    public LoginInfo getLoginInfo(int currentPlatform) {
        if (accountInfo != null) {
            // Looks up the entry keyed by the platform number; returns null when that platform has
            // no entry.
            return accountInfo.getAccountMap().get(currentPlatform);
        }
        return null;
    }

    /**
     * 保存账号并发送指定类型的事件
     *
     * @param accountInfo 账号信息
     * @param type        事件类型
     */
    public synchronized void loginWithPlatform(AccountInfo accountInfo, int type) {
        // Wraps the type in a new AppEvent so saveAccount always dispatches; calling saveAccount
        // directly with a null event saves without notifying anyone.
        AppEvent event = new AppEvent();
        event.setType(type);
        saveAccount(accountInfo, event);
    }

    /**
     * 保存账号
     * @param accountInfo 账号信息
     * @param event 事件
     */
    public synchronized void saveAccount(AccountInfo accountInfo, AppEvent event) {
        // Memory is updated before storage and before the event, so listeners that read the
        // manager see the new account.
        setAccountInfo(accountInfo);
        AccountStorage.saveAccountInfo(appContext, accountInfo);
        if (event != null) {
            AppEventBus.getInstance().dispatch(event);
        }
    }

    /**
     * 设置SessionId
     *
     * @param sessionId 会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置是否输入过邀请码
     *
     * @param haveInvited 是否输入过邀请码
     */
    public void setHaveInvited(boolean haveInvited) {
        // Changes only the in-memory AccountInfo and writes nothing to AccountStorage; when logged
        // out it does nothing.
        if (!isLogin()) {
            return;
        }
        accountInfo.setHaveInvited(haveInvited);
    }


    /**
     * 是否已经登录 在默认平台下。
     *
     * @return true 已经登录。
     */
    public boolean isLoggedInOnDefaultPlatform() {
        // Platform 0 counts as the default; with no account getCurPlatform yields -1, but isLogin
        // is already false then.
        return isLogin() && getCurPlatform() == 0;
    }

    /**
     * 获取当前平台
     * @return 平台
     */
    public int getCurPlatform() {
        if (accountInfo != null) {
            return accountInfo.getCurPlatform();
        }
        // -1 marks "no account" and differs from every platform key this class checks (0 to 3).
        return -1;
    }

    /**获取指定平台的openid
     * @return 指定平台的openid
     */
    public String getOpenId(int platform_qq) {
        LoginInfo login = getLoginInfo(platform_qq);
        // A platform with no entry gives "" rather than null.
        if (ObjectUtils.isEmpty(login)) {
            return "";
        }
        return login.getOpenId();
    }

    /**
     * 获取当前信息
     * @return 当前信息
     */
    public LoginInfo getCurLoginInfo() {
        if (accountInfo != null) {
            int curPlatform = accountInfo.getCurPlatform();
            // Null when the current platform has no LoginInfo, which also makes isLogin false.
            return accountInfo.getAccountMap().get(curPlatform);
        }
        return null;
    }

    /**获取accid
     * @return 获取accid
     */
    public String getAccid() {
        if (!isLogin()) {
            // When logged out this returns the four-letter string "null", not a null reference;
            // getMid does the same, while the other getters return "".
            return "null";
        }
        return accountInfo.getAccid();

    }

    /**获取mid
     * @return 获取mid
     */
    public String getMid() {
        if (!isLogin()) {
            return "null";
        }
        return accountInfo.getMid();
    }

    /**
     * 获取绑定手机
     * @return 绑定手机
     */
    public String getMobile() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getMobile();
    }

    /**是否已经登录
     * @return true 已经登录。
     */

    public boolean isLogin() {
        if (accountInfo == null) {
            return false;
        }

        // An account whose current platform has no entry counts as logged out even if its online
        // flag is set.
        if (getCurLoginInfo() == null) {
            return false;
        }
        // The last condition is the stored online flag, which logout clears.
        return accountInfo.isOnLine();

    }

    /**
     * 信息注销
     */
    public void logout() {
        if (accountInfo == null) {
            return;
        }
        setSessionId(null);
        // These flags are set on the old object just before it is dropped, so any other holder of
        // that AccountInfo reference sees it offline.
        accountInfo.setNeedAutoLogin(false);
        accountInfo.setOnLine(false);
        Map<Integer, LoginInfo> map = accountInfo.getAccountMap();
        if (!ObjectUtils.isEmpty(map)) {
            // Clearing empties the map in place, so the old AccountInfo object is left with no
            // entries.
            map.clear();
        }
        // Sets the account to null, saves null through AccountStorage and dispatches event type 6,
        // all under the manager lock.
        loginWithPlatform(null, 6);

        // Resets this cache entry to an empty string after logout.
        CacheHelper.put("key_cache_step_record", "");

    }

    /**getLoginToken
     * @return 登录凭证
     */
    public String getLoginToken() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getLoginToken();
    }

    /**getTsid
     * @return 登录凭证tsid
     */
    public String getTsid() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getTsid();
    }

    /**getInviteCode
     * @return 邀请码
     */
    public String getInviteCode() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getInviteCode();
    }

    /**注册日期
     * @return 注册日期
     */
    public String getRegDate() {
        if (!isLogin()) {
            return "";
        }
        LoginInfo currentLoginInfo = getCurLoginInfo();
        // Checked again although isLogin already requires a current LoginInfo.
        if (currentLoginInfo == null) {
            return "";
        }

        return currentLoginInfo.getRegDate();
    }

    /**头像
     * @return 头像
     */
    public String getFigureurl() {
        LoginInfo preferredLoginInfo = getPreferredLoginInfo();
        if (preferredLoginInfo != null) {
            return preferredLoginInfo.getFigureurl();
        }
        return "";
    }

    /**获取SessionId
     * @return 获取SessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**昵称
     * @return 昵称
     */
    public String getNickname() {
        LoginInfo preferredLoginInfo = getPreferredLoginInfo();
        return preferredLoginInfo != null ? preferredLoginInfo.getNickname() : "";
    }

    /**优先登录信息
     * @return 优先登录信息
     */
    public LoginInfo getPreferredLoginInfo() {
        // A logged-out user gets null here, so getFigureurl and getNickname return "".
        if (!isLogin()) {
            return null;
        }
        //优先平台2，其次平台3，否则当前平台
        Map<Integer, LoginInfo> infoMap = accountInfo.getAccountMap();
        if (infoMap == null) {
            return null;
        }
        // containsKey is used, so a key 2 mapped to null returns null instead of falling through
        // to platform 3.
        if (infoMap.containsKey(2)) {
            return infoMap.get(2);
        }
        if (infoMap.containsKey(3)) {
            return infoMap.get(3);
        }
        // Example: entries for platforms 1 and 3, current 1, gives entry 3; only entry 0, current
        // 0, gives entry 0.
        return getCurLoginInfo();
    }

    /**
     * 获取当前账号信息
     * @return 当前账号信息
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**是否输入过邀请码
     * @return 是否输入过邀请码
     */
    public boolean isHaveInvited() {
        if (!isLogin()) {
            return false;
        }
        return accountInfo.isHaveInvited();
    }


    /**是否登录在非默认平台
     * @return 是否登录在非默认平台
     */
    public boolean isLoggedInNotDefault() {
        // True only when logged in and the current platform is not 0, for example current platform
        // 2.
        return isLogin() && !isLoggedInOnDefaultPlatform();
    }

    /**设备唯一id
     * @return 设备唯一id
     */
    public String getDeviceId() {
        // Comes from SmAntiFraud and does not depend on login state.
        return SmAntiFraud.getDeviceId();
    }

    /**判断是否有微信账号
     * @return 判断是否有微信账号
     */
    public boolean hasWeChatAccount() {
        // Reads through the singleton instead of this instance's field; both hold the same object
        // once getInstance has run.
        AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
        if (accountInfo == null) {
            return false;
        }
        Map<Integer, LoginInfo> infoMap = accountInfo.getAccountMap();
        if (ObjectUtils.isEmpty(infoMap)) {
            return false;
        }
        // Platform 2 is WeChat, and hasPhoneAccount checks platform 1 (phone). Neither depends on being
        // logged in.
        return infoMap.containsKey(2);
    }

    /**判断是否有手机号账号
     * @return 判断是否有手机号账号
     */
    public boolean hasPhoneAccount() {
        AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
        if (accountInfo == null) {
            return false;
        }
        Map<Integer, LoginInfo> infoMap = accountInfo.getAccountMap();
        if (ObjectUtils.isEmpty(infoMap)) {
            return false;
        }
        // Only checks that key 1 is present; its value and the online flag are not examined.
        return infoMap.containsKey(1);
    }
}
