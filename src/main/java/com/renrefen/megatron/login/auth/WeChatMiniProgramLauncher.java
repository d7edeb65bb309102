/*
 * Opens a WeChat mini program at its index page through the shared IWXAPI, passing a step and a
 * unionid as query parameters. The singleton keeps only the application context, and each launch
 * builds and sends a fresh WXLaunchMiniProgram request.
 */
package com.renrefen.megatron.login.auth;

import android.content.Context;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.config.AppIdConfig;
import com.pelraria.business.utils.wechat.WxApiManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信小程序拉起管理类
 */
public class WeChatMiniProgramLauncher {

    private static WeChatMiniProgramLauncher instance;
    /**
     * Set when the singleton is created and used for every launch.
     */
    private Context context = AppContext.getContext();

    private WeChatMiniProgramLauncher() {
    }

    public static WeChatMiniProgramLauncher getInstance() {
        if (instance == null) {
            synchronized (WeChatMiniProgramLauncher.class) {
                if (instance == null) {
                    instance = new WeChatMiniProgramLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * 唤起微信小程序
     *
     * @param step    step参数
     * @param unionId 用户unionid
     */
    public void launchMiniProgram(String step, String unionId) {
        //小程序原始ID，不是appid
        String appUserName = AppIdConfig.MINI_PROGRAM_ORIGINAL_ID;
        // The API is fetched on each launch, not cached.
        IWXAPI api = WxApiManager.getInstance(context).getApi();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起的小程序的username
        req.userName = appUserName;
        // Both values are inserted as given. For example, step "3" and unionId "u1" give
        // "pages/index/index?step=3&unionid=u1".
        req.path = "pages/index/index?step=" + step + "&unionid=" + unionId;
        req.miniprogramType = 2;
        // Fire-and-forget: nothing is returned, and no launch outcome is handled here.
        api.sendReq(req);
    }
}
