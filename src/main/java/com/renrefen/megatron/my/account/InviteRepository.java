/*
 * Adds and queries invitation relationships with a remote service for the account held by
 * AccountManager. Each request method replaces the shared params map, sends an asynchronous
 * request through RequestHelper and routes the reply to a DataConsumer. Usable replies go to
 * deliver through notifyResult. Empty replies, failed conversions, non-zero codes and transport
 * errors go to publish through notifyStringResult. addInvite gathers phone, user id, account type,
 * device and install details and the invite code before sending, and callers reach the class
 * through getInstance.
 */
package com.renrefen.megatron.my.account;

import android.content.Context;

import com.gx.easttv.core.common.infrastructure.model.BaseModel;
import com.pelraria.lib.common.util.DateUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.common.bean.InviteStatus;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerInviteStatus;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.business.app.install.InstallInfo;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 1）添加邀请关系
 * 2）查询邀请关系
 */
public class InviteRepository extends BaseModel {
    /**
     * Public string constants; addInvite falls back to VALUE_THREE when the caller passes no
     * source.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_THREE = "3";
    public static final String VALUE_SIX = "6";

    private static InviteRepository instance;

    /**
     * Lazily creates the shared instance with double-checked locking, so the lock is only taken
     * while the instance is still null.
     */
    public static InviteRepository getInstance() {
        if (instance == null) {
            synchronized (InviteRepository.class) {
                if (instance == null) {
                    instance = new InviteRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Request parameters, replaced by a new map at the start of each request method rather than
     * reused between calls.
     */
    private Map<String, String> params;

    /**
     * 获取当前账号类型
     */
    private String getAccountType() {
        // Maps login state to the account_type code that addInvite sends: empty when not logged
        // in, "99" on the default platform, otherwise by current platform (for example platform 2
        // gives "4"), and empty for any platform the switch does not list.
        Context context = AppContext.getContext();
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isLogin()) {
            return "";
        }
        // Checked before the switch, so a default-platform login yields "99" whatever
        // getCurPlatform returns.
        if (accountManager.isLoggedInOnDefaultPlatform()) {
            return "99";
        }
        int curPlatform = accountManager.getCurPlatform();
        switch (curPlatform) {
            case 1:
                return "1";
            case 2:
                return "4";
            case 3:
                return "3";
            case 0:
                return "99";
        }
        return "";
    }

    public void queryInviteStatus(final DataConsumer<ServerInviteStatus, InviteStatus> callback) {
        // Sends an empty parameter map; the callback gets either deliver with the converted
        // InviteStatus and raw bean, or publish with empty code and message.
        params = new HashMap<>();
        RequestHelper.request("https://invitationapi.service.example/rebatencenterinvite/public/queryInvitationRelationship",
                params, new ResultCallback<ServerInviteStatus>() {
                    @Override
                    public void onSuccess(ServerInviteStatus serverBean) {
                        // Both null checks run before conversion, so the converter is only handed
                        // a bean that has data.
                        if (CommonUtils.isNull(serverBean) || CommonUtils.isNull(serverBean.data)) {
                            notifyStringResult(callback, "", "");
                            return;
                        }
                        InviteStatus inviteStatus = ServerBeanConverter.convertInviteStatus(serverBean);
                        // A null conversion result is treated like an empty reply.
                        if (CommonUtils.isNull(inviteStatus)) {
                            notifyStringResult(callback, "", "");
                            return;
                        }
                        notifyResult(callback, inviteStatus, serverBean);
                    }

                    @Override
                    public void onError(String code) {
                        notifyStringResult(callback, "", "");
                    }
                });
    }

    /**
     * Forwards a successful result and its raw bean to deliver; a null callback is ignored, so
     * callers may pass none.
     */
    public <T, Q> void notifyResult(DataConsumer<T, Q> callback, Q result, T serverBean) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.deliver(result, serverBean);
    }

    /**
     * Reports failure through publish(code, msg); the raw DataConsumer type lets it serve
     * consumers with any type parameters, and a null callback is ignored.
     */
    public void notifyStringResult(DataConsumer callback, String code, String msg) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.publish(code, msg);
    }


    /**
     * 添加邀请关系
     *
     * @param inviteCode 邀请码
     */
    public void addInvite(String source, String invitePhone, String inviteCode,
                          String from, DataConsumer<ServerStateAndMsg, String> callback) {
        // Stops before any request when CommonUtils reports invitePhone empty or inviteCode null
        // or empty, publishing empty code and message.
        if (CommonUtils.isEmptyString(invitePhone) || CommonUtils.isNullOrEmptyString(inviteCode)) {
            notifyStringResult(callback, "", "");
            return;
        }
        Context context = AppContext.getContext();
        AccountManager accountManager = AccountManager.getInstance(context);
        // Account type and source pass through UpdateTypeParser.parseInt and are then concatenated
        // to "" to be stored as strings.
        params = new HashMap<>();
        // A null or empty source defaults to VALUE_THREE, so apprentice_source is always filled.
        if (CommonUtils.isNullOrEmptyString(source)) {
            source = VALUE_THREE;
        }
        // 手机号
        params.put("apprentice_phone", accountManager.getMobile());
        // 用户ID
        params.put("apprentice_user_id", accountManager.getOpenId(2));
        // 账号类型
        params.put("account_type", "" + UpdateTypeParser.parseInt(getAccountType()));
        // 来源
        params.put("apprentice_source", "" + UpdateTypeParser.parseInt(source));
        // 设备id
        params.put("smdeviceid", accountManager.getDeviceId());

        // appinfo
        params.put("appinfo", DeviceReport.buildDeviceReportJson(false, false));
        // The install time is read as a string, parsed to long and formatted as yyyy-MM-dd before
        // being sent.
        InstallInfo installInfo = InstallInfo.getInstance();
        // 安装时间
        params.put("apprentice_installtime", DateUtils.formatTime(UpdateTypeParser.parseLong(installInfo.getInstallTime(context)), "yyyy-MM-dd"));
        // 启动程序
        params.put("startingprogram", installInfo.getStartingProgram(context));
        // record is called only after both install values have been read, so anything it writes
        // cannot change this request's parameters.
        installInfo.record(context);
        // 应用列表
        params.put("appinfolist", DeviceReport.getInstalledAppList());
        // 邀请码
        params.put("invitecode", inviteCode);
        // 昵称
        params.put("inviteename", accountManager.getNickname());
        // 头像
        params.put("inviteehead", accountManager.getFigureurl());
        // An absent from is sent as the literal text "null" instead of being left out.
        params.put("from", CommonUtils.isNullOrEmptyString(from) ? "null" : from);

        RequestHelper.request("https://invitationapi.service.example/rebatencenterinvite/public/addInvitationRelationship",
                params, new ResultCallback<ServerStateAndMsg>() {
                    @Override
                    public void onSuccess(ServerStateAndMsg bean) {
                        if (CommonUtils.isNull(bean)) {
                            notifyStringResult(callback, "", "");
                            return;
                        }
                        // Only code "0" counts as success; the casts make the call use the
                        // CharSequence overload of isEqual.
                        boolean noError = StringConvertUtils.isEqual((CharSequence) "0", (CharSequence) bean.code);
                        if (!noError) {
                            // Any other code forwards the server's code and msg to publish.
                            notifyStringResult(callback, bean.code, bean.msg);
                            return;
                        }
                        // On success deliver receives the code string "0" as its result, together
                        // with the whole bean.
                        notifyResult(callback, bean.code, bean);
                    }

                    @Override
                    public void onError(String code) {
                        // Transport errors drop the error code and publish empty strings.
                        notifyStringResult(callback, "", "");
                    }
                });
    }

}
