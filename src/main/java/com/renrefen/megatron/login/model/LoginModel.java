/*
 * Builds the parameter map for each login method and sends every one through the private login().
 * login() posts to the method's URL and passes a successful reply to ServerBeanConverter together
 * with a type number. The caller gets the outcome through a DataConsumer. On success, deliver
 * receives the converted AccountInfo and the raw bean. On any failure, publish receives a code
 * string and a message. Guest-account deletion takes a separate ResultCallback path that only
 * checks for the server's "0" code.
 */
package com.renrefen.megatron.login.model;

import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录接口：手机号+验证码、一键登录、第三方登录、游客登录，以及清除游客账号
 */
public class LoginModel {

    /**
     * Created lazily by the synchronized getInstance and is the class's only field.
     */
    private static LoginModel instance;

    public static synchronized LoginModel getInstance() {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    /**
     * 手机号+验证码登录
     */
    public void loginByAccount(String mobile, String smsCode, DataConsumer<ServerUserBean, AccountInfo> consumer) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        // 1 is the type handed to the converter for SMS login, and one-key login below uses the
        // same value.
        login(ApiUrls.MOBILE_LOGIN_URL, params, 1, consumer);
    }

    /**
     * 一键登录：运营商令牌换账号
     */
    public void loginByOneKey(String operatorType, String appKey, String token, String secureMobile,
                              DataConsumer<ServerUserBean, AccountInfo> consumer) {
        Map<String, String> params = new HashMap<>();
        params.put("operatortype", operatorType);
        params.put("appkey", appKey);
        params.put("token", token);
        // The number is sent under the same "mobile" key that SMS login uses.
        params.put("mobile", secureMobile);
        login(ApiUrls.ONE_CLICK_LOGIN_URL, params, 1, consumer);
    }

    /**
     * 第三方（微信 platform 2）登录
     */
    public void loginByThirdParty(int platform, LoginInfo loginInfo, DataConsumer<ServerUserBean, AccountInfo> consumer) {
        Map<String, String> params = new HashMap<>();
        // The platform int serves as both usertype and converter type. For example, platform 2
        // sends usertype "2" and converts with type 2.
        params.put("usertype", String.valueOf(platform));
        // loginInfo is dereferenced directly, so a null value throws here before any request is
        // made.
        params.put("openid", loginInfo.getOpenId());
        params.put("unionid", loginInfo.getUnionid());
        params.put("nickname", loginInfo.getNickname());
        // sex is an int and is sent as its decimal string.
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        login(ApiUrls.OTHER_LOGIN_URL, params, platform, consumer);
    }

    /**
     * 游客（设备）登录
     */
    public void loginAsGuest(DataConsumer<ServerUserBean, AccountInfo> consumer) {
        // Guest login sends no parameters and converts with type 18.
        login(ApiUrls.DEVICE_LOGIN_URL, new HashMap<String, String>(), 18, consumer);
    }

    /**
     * 清除本机游客账号
     */
    public void clearGuestAccount(int tag, String accountType, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accounttype", accountType);
        RequestHelper.post(ApiUrls.DEL_DEVICE_URL, params, new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg data) {
                // Follows the same rule as the SMS request: only code "0" succeeds, and a null
                // reply gives an empty error message.
                if (CommonUtils.isNull(data) || !"0".equals(data.code)) {
                    callback.onError(CommonUtils.isNull(data) ? "" : data.msg);
                    return;
                }
                callback.onSuccess("");
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private void login(String url, Map<String, String> params, final int type,
                       final DataConsumer<ServerUserBean, AccountInfo> consumer) {
        RequestHelper.post(url, params, new ResultCallback<ServerUserBean>() {
            @Override
            public void onSuccess(ServerUserBean bean) {
                // Here code is numeric, so anything other than 0 fails. A null bean publishes two
                // empty strings. Otherwise the code is turned into a string, so code 1003
                // publishes "1003" along with the server msg.
                if (CommonUtils.isNull(bean) || bean.code != 0) {
                    consumer.publish(CommonUtils.isNull(bean) ? "" : String.valueOf(bean.code),
                            CommonUtils.isNull(bean) ? "" : bean.msg);
                    return;
                }
                // The converter can still return null. That case is published with the bean's own
                // code, which is always "0" at this point, together with its msg.
                AccountInfo accountInfo = ServerBeanConverter.convertAccountInfo(type, bean);
                if (CommonUtils.isNull(accountInfo)) {
                    consumer.publish(String.valueOf(bean.code), bean.msg);
                    return;
                }
                // deliver receives both the converted account and the raw server bean.
                consumer.deliver(accountInfo, bean);
            }

            @Override
            public void onError(String message) {
                // Network failures publish an empty code with the transport message, the same code
                // a null reply produces.
                consumer.publish("", message);
            }
        });
    }
}
