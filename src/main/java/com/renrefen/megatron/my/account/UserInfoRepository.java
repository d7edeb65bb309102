/*
 * Fetches the current user's profile from a remote service, merges it into the account held by
 * AccountManager and reports it to a DataConsumer. fetchUserInfo sends the request. On a valid
 * reply it converts the data for the current platform and stores it through saveAccountInfo before
 * calling deliver. Every invalid reply or failure is routed to publish.
 */
package com.renrefen.megatron.my.account;

import com.gx.easttv.core.common.infrastructure.model.BaseModel;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户类信息
 */

public class UserInfoRepository extends BaseModel {
    private static UserInfoRepository instance;

    /**
     * Lazily creates the shared instance with double-checked locking.
     */
    public static UserInfoRepository getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new UserInfoRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Parameters for the current request, rebuilt on each fetch.
     */
    private Map<String, String> params;

    /**
     * Null input is ignored. With no current account, the fetched one is logged in as it is.
     * Otherwise accid, invite code, mid and the login map are copied onto the existing object, so
     * its other fields survive, and it is logged in again with the same platform value, 28.
     */
    private void saveAccountInfo(AccountInfo accountInfo) {
        if (CommonUtils.isNull(accountInfo)) {
            return;
        }
        AccountInfo curAccountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
        if (CommonUtils.isNull(curAccountInfo)) {
            AccountManager.getInstance(AppContext.getContext()).loginWithPlatform(accountInfo, 28);
            return;
        }
        curAccountInfo.setAccid(accountInfo.getAccid());
        curAccountInfo.setInviteCode(accountInfo.getInviteCode());
        curAccountInfo.setMid(accountInfo.getMid());
        Map<Integer, LoginInfo> accountMap = curAccountInfo.getAccountMap();
        // Clearing before putAll makes the map an exact copy of the fetched one, dropping entries
        // absent from the reply.
        accountMap.clear();
        accountMap.putAll(accountInfo.getAccountMap());
        AccountManager.getInstance(AppContext.getContext()).loginWithPlatform(curAccountInfo, 28);
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(final DataConsumer<ServerUserBean, AccountInfo> callback) {
        params = new HashMap<>();
        params.put("isinvitecode", "1");
        RequestHelper.request("https://userapi.service.example/lzlsmould_ucenter/login/getUserInfo",
                params, new ResultCallback<ServerUserBean>() {
                    @Override
                    public void onSuccess(ServerUserBean serverBean) {
                        // A null bean, null datas or any code other than 0 is handled like a
                        // transport failure through onError(null), so publish then receives a null
                        // message.
                        if (CommonUtils.isNull(serverBean) || CommonUtils.isNull(serverBean.datas) || serverBean.code != 0) {
                            onError(null);
                            return;
                        }
                        int curPlatform = AccountManager.getInstance(AppContext.getContext()).getCurPlatform();
                        AccountInfo accountInfo = ServerBeanConverter.convertAccountInfoFromDatas(curPlatform, serverBean);
                        // The account is saved before the callback check, so it is stored even
                        // when no callback was given.
                        saveAccountInfo(accountInfo);
                        if (CommonUtils.isNull(callback)) {
                            return;
                        }
                        callback.deliver(accountInfo, serverBean);
                    }

                    @Override
                    public void onError(String code) {
                        if (CommonUtils.isNull(callback)) {
                            return;
                        }
                        // publish receives an empty code and the error code as its message.
                        callback.publish("", code);
                    }
                });
    }
}
