/*
 * Requests the user's today, total and balance bonus figures and hands a converted Wallet to a
 * ResultListener. A reply with stat 1 is converted and passed on through the inherited
 * dispatchResult. Any other stat, or a null reply, calls onFailed directly. Transport errors go to
 * dispatchMessage.
 */
package com.renrefen.megatron.my.account;

import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerBouns;
import com.pelraria.business.app.base.callback.CallbackHelper;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户钱包信息
 */

public class WalletRepository extends CallbackHelper {
    private static WalletRepository instance;

    /**
     * Lazily creates the shared instance, without locking.
     */
    public static WalletRepository getInstance() {
        if (instance == null) {
            instance = new WalletRepository();
        }
        return instance;
    }

    private Map<String, String> params;

    /**
     * 获取用户钱包信息
     */
    public void fetchWallet(Object obj, ResultListener<Wallet> l) {
        params = new HashMap<>();
        // Pipe-separated list of the bonus types requested in one call.
        params.put("bonustypestr", "today|all|balance");
        RequestHelper.request("https://userapi.service.example/lzlsmould_ucenter/bonus/selectBouns", params, new ResultCallback<ServerBouns>() {
            @Override
            public void onSuccess(ServerBouns bouns) {
                if (CommonUtils.isNull(bouns) || bouns.stat != 1) {
                    // A null reply reports code -1 with a null message; otherwise the server's
                    // stat and msg are passed on.
                    int code = CommonUtils.isNull(bouns) ? -1 : bouns.stat;
                    String msg = !CommonUtils.isNull(bouns) ? bouns.msg : null;
                    l.onFailed(code, msg);
                    return;
                }
                dispatchResult(l, ServerBeanConverter.convertWallet(bouns));
            }

            @Override
            public void onError(String code) {
                dispatchMessage(l, code);
            }
        });
    }
}
