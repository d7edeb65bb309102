/*
 * Opens the video activity from a notification payload. The JSON is parsed into feed entities and
 * their rowkeys are collected in the same order. Both lists, the first entry's entryinfo and a
 * "notify" origin marker go into the Intent extras.
 */
package com.renrefen.megatron.video.videodetail.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.util.DouYinJsonParser;
import com.renrefen.megatron.video.videodetail.view.activity.DouYinVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏拉起
 */
public class NotifyLauncher {

    public static final String SOURCE_NOTIFY = "notify";
    public static final String FROM_KEY = "from";

    public static void launch(Context context, String json) {
        if (context == null) {
            return;
        }
        List<DouYinVideoEntity> videoBeanList = DouYinJsonParser.parseJson(json);
        // A null context, or JSON that parses to null or to no entries, ends the method without
        // starting anything.
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            return;
        }

        List<String> rowkeyList = new ArrayList<>();
        for (DouYinVideoEntity VideoBean : videoBeanList) {
            rowkeyList.add(VideoBean.getRowkey());
        }
        Bundle bundle = new Bundle();
        // The casts require the parser to return an ArrayList, and rowkeyList already is one,
        // since Bundle stores these types.
        bundle.putSerializable("video_list", (ArrayList<DouYinVideoEntity>) videoBeanList);
        bundle.putStringArrayList("rowkey_list", (ArrayList<String>) rowkeyList);
        bundle.putString("entry_info", videoBeanList.get(0).getEntryinfo());
        bundle.putString(FROM_KEY, SOURCE_NOTIFY);
        Intent intent = new Intent(context, DouYinVideoActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK is required because the context passed in may not be an Activity, and Android
        // refuses to start an activity from a non-Activity context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
