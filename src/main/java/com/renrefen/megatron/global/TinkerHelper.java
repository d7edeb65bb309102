/*
 * Configures hot-patch updates through the TordaVex builder, called from
 * BaseApplicationLike.onCreate in every process. initTinker chains a cache reset, patch conditions
 * for channel, release tag and phone model, periodic patch and dynamic-config fetching, channel
 * and version values, and restart on success. Its listeners only log.
 */
package com.renrefen.megatron.global;

import android.content.Context;
import android.util.Log;

import com.pelraria.business.app.channel.ChannelInfo;
import com.pelraria.business.app.channel.DeviceReport;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tordavex.sdk.TordaVex;
import com.tordavex.sdk.server.callback.ResultCallback;
import com.tordavex.sdk.server.callback.RollbackListener;
import com.tordavex.sdk.tinker.listener.PatchResultListener;

import java.util.HashMap;

public class TinkerHelper {

    private static final String TAG = "TinkerHelper";

    public static void initTinker(ApplicationLike mApplicationLike, Context mContext) {
        // Null arguments skip patch setup without any error.
        if (mApplicationLike == null || mContext == null) {
            return;
        }
        // Patch checks run on a three-hour interval, and the phone model has its spaces stripped
        // before it is used as a condition value.
        TordaVex.init(mApplicationLike)
                .resetPatchCache()
                .setPatchCondition("APK_CHANNEL", ChannelInfo.getChannel(mContext))
                .setPatchCondition("RELEASE_TIME", "2020-07-24-1820")
                .setPatchCondition("PHONE_MODEL", removeSpaces(DeviceReport.getPhoneModel()))
                .fetchPatchUpdate(true)
                .setFetchPatchIntervalByHours(3)
                .fetchDynamicConfig(new ResultCallback() {
                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> result) {
                    }
                }, false)
                .setFetchDynamicConfigIntervalByHours(-1)
                .setAppChannel(ChannelInfo.getChannel(mContext))
                .setAppVersion("googleplay")
                .setPatchRollbackOnScreenOff(false)
                .setPatchResultListener(new PatchResultListener() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        // Patch results and rollbacks are only logged under TAG.
                        Log.i(TAG, "onPatchResult callback here");
                    }
                }).setPatchRestartOnSuccess(true)
                .setPatchRestartConfig(new RollbackListener() {
                    @Override
                    public void onRollback() {
                        Log.i(TAG, "onPatchRollback callback here");
                    }
                });
    }

    /**
     * Returns null for null input and an empty string for blank input. Otherwise it drops each
     * plain space but keeps tabs and other whitespace, so "AB 12 C" gives "AB12C" and "A\tB" stays
     * unchanged.
     */
    private static String removeSpaces(String str) {
        String string = "";
        if (str == null) {
            return null;
        } else if ("".equals(str.trim())) {
            return string;
        } else {
            for (int i = 0; i < str.length(); i++)
                if (str.charAt(i) != ' ')
                    string += str.charAt(i);
        }
        return string;
    }
}
