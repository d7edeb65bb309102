package com.renrefen.megatron.global;

import android.content.Context;
import android.util.Log;

import com.pelraria.business.app.channel.ChannelInfo;
import com.pelraria.business.app.channel.DeviceReport;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;

import java.util.HashMap;

public class TinkerHelper {

    private static final String TAG = "TinkerHelper";

    public static void initTinker(ApplicationLike mApplicationLike, Context mContext) {
        // With a null argument, Tinker patching is skipped entirely without any error.
        if (mApplicationLike == null || mContext == null) {
            return;
        }
        com.tordavex.sdk.b.a(mApplicationLike)
                .c()
                .a("APK_CHANNEL", ChannelInfo.getChannel(mContext))
                .a("RELEASE_TIME", "2020-07-24-1820")
                .a("PHONE_MODEL", removeSpaces(DeviceReport.getPhoneModel()))
                .a(true)
                .b(3)
                .a(new com.tordavex.sdk.server.c.a() {
                    @Override
                    public void a(Exception e) {
                    }

                    @Override
                    public void a(HashMap<String, String> result) {
                    }
                }, false)
                .a(-1)
                .a(ChannelInfo.getChannel(mContext))
                .b("googleplay")
                .b(false)
                .a(new com.tordavex.sdk.tinker.d.a() {
                    @Override
                    public void a(PatchResult patchResult) {
                        Log.i(TAG, "onPatchResult callback here");
                    }
                }).c(true)
                .a(new com.tordavex.sdk.server.c.c() {
                    @Override
                    public void a() {
                        Log.i(TAG, "onPatchRollback callback here");
                    }
                });
    }

    /**
     * Returns null for null input and an empty string for whitespace-only input. Only ' '
     * characters are dropped, so tabs and other whitespace remain; for example, "Mi 9 SE" becomes
     * "Mi9SE".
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
