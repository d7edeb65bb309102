/*
 * Wraps the account and calendar-config network requests behind one lazily created instance. Each
 * method builds a form parameter map, wraps a ResultCallback that turns the server reply into
 * DataConsumer.deliver for success or publish for failure, and passes both to
 * RequestHelper.request. For the state-and-message replies, only code "0" counts as success. The
 * bind, logout and unbind calls share the params field and replace it with a new map on each call.
 * fetchCalendarConfig uses a local empty map instead.
 */
package com.renrefen.megatron.setting.api;

import com.gx.easttv.core.common.infrastructure.model.BaseModel;
import com.renrefen.megatron.common.bean.CalendarConfig;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerCalendarConfig;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountApi extends BaseModel {

    private static AccountApi instance;

    /**
     * Lazily creates the single instance, using a double-checked lock on UserInfoRepository's
     * class object.
     */
    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the request parameters of the latest bind, logout or unbind call; each of those
     * methods assigns a new map before filling it.
     */
    private Map<String, String> params;

    /**
     * 获取日历配置
     */
    public void fetchCalendarConfig(final DataConsumer<ServerCalendarConfig, ArrayList<CalendarConfig>> consumer) {
        // The calendar request sends no parameters.
        Map<String, String> params = new HashMap<>();
        ResultCallback<ServerCalendarConfig> callback = new ResultCallback<ServerCalendarConfig>() {
            @Override
            public void onSuccess(ServerCalendarConfig t) {
                // The converted list and the raw server bean both go to deliver.
                ArrayList<CalendarConfig> configs = ServerBeanConverter.convertCalendarConfigs(t);
                consumer.deliver(configs, t);
            }

            // A transport failure reaches publish with an empty code and the error text.
            @Override
            public void onError(String error) {
                consumer.publish("", error);
            }
        };
        String url = "https://config-api.example/config/get-calendar-config";
        RequestHelper.request(url, params, callback);
    }

    //绑定第三方
    public void bindOtherAccount(LoginInfo loginInfo, final DataConsumer<ServerStateAndMsg, String> consumer) {
        params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        // untieOtherAccount sends the same usertype value 2, and SettingPresenter reads the login
        // info stored under type 2.
        params.put("usertype", "2");
        // Sex is sent as its decimal text, e.g. 1 becomes "1".
        params.put("sex", loginInfo.getSex() + "");
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("openid", loginInfo.getOpenId());

        ResultCallback<ServerStateAndMsg> callback = new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateMsgBean) {
                // A null reply is reported through publish with an empty code and an empty
                // message.
                if (CommonUtils.isNull(serverStateMsgBean)) {
                    consumer.publish("", "");
                    return;
                }
                // Code "0" is success; any other code, e.g. "1001", goes to publish together with
                // the server's msg, so callers can show it.
                if ("0".equals(serverStateMsgBean.code)) {
                    consumer.deliver("", serverStateMsgBean);
                } else {
                    consumer.publish(serverStateMsgBean.code, serverStateMsgBean.msg);
                }
            }

            @Override
            public void onError(String error) {
                consumer.publish("",error);
            }
        };

        RequestHelper.request("https://user-api.example/lzlsmould_ucenter/login/bindOther", params, callback);
    }

    /**
     * Sends a logout request with isinvitecode set to 1; any non-null user bean counts as success,
     * with no code check.
     */
    public void exitLogin(Object o, final DataConsumer<ServerUserBean, String> consumer) {
        params = new HashMap<>();
        params.put("isinvitecode", "1");

        ResultCallback<ServerUserBean> callback = new ResultCallback<ServerUserBean>() {
            @Override
            public void onSuccess(ServerUserBean t) {
                if (CommonUtils.isNull(t)) {
                    consumer.publish("", "");
                    return;
                }
                consumer.deliver("", t);
            }

            @Override
            public void onError(String error) {
                consumer.publish("", error);
            }
        };
        RequestHelper.request("https://user-api.example/lzlsmould_ucenter/login/exit", params, callback);
    }

    //绑定手机号
    public void bindMobile(String mobile, String smsCode, final DataConsumer<ServerStateAndMsg, String> consumer) {
        // Mobile and SMS code are sent as given; AccountFlow.bindMobile rejects blank values
        // before calling here.
        params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);

        ResultCallback<ServerStateAndMsg> callback = new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateMsgBean) {
                if (CommonUtils.isNull(serverStateMsgBean)) {
                    consumer.publish("", "");
                    return;
                }
                if ("0".equals(serverStateMsgBean.code)) {
                    consumer.deliver("", serverStateMsgBean);
                } else {
                    consumer.publish(serverStateMsgBean.code, serverStateMsgBean.msg);
                }
            }

            @Override
            public void onError(String error) {
                consumer.publish("", error);
            }
        };
        RequestHelper.request("https://user-api.example/lzlsmould_ucenter/login/bindingMobile", params, callback);
    }

    //解绑第三方
    public void untieOtherAccount(LoginInfo loginInfo, final DataConsumer<ServerStateAndMsg, String> consumer) {
        // Without stored login info, no request is made and publish gets a null code with a
        // not-yet-bound message.
        if (CommonUtils.isNull(loginInfo)) {
            consumer.publish(null, "未绑定过微信");
            return;
        }
        params = new HashMap<>();
        params.put("usertype", "2");
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        ResultCallback<ServerStateAndMsg> callback = new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateMsgBean) {
                if (CommonUtils.isNull(serverStateMsgBean)) {
                    consumer.publish("", "");
                    return;
                }
                if ("0".equals(serverStateMsgBean.code)) {
                    consumer.deliver("", serverStateMsgBean);
                } else {
                    consumer.publish(serverStateMsgBean.code, serverStateMsgBean.msg);
                }
            }

            @Override
            public void onError(String error) {
                consumer.publish("", error);
            }
        };
        RequestHelper.request("https://user-api.example/lzlsmould_ucenter/login/untiedOther", params, callback);
    }

}
