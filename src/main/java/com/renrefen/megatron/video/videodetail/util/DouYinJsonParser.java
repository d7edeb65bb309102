package com.renrefen.megatron.video.videodetail.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频数据解析：接口和推送里的视频条目（字段名即 DouYinVideoEntity 的字段名）。
 */
public class DouYinJsonParser {

    /**
     * 逐条解析，解析不了的条目跳过；array 为空时返回空列表。
     */
    public static List<DouYinVideoEntity> parseArray(JSONArray array) {
        List<DouYinVideoEntity> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                DouYinVideoEntity entity = gson.fromJson(item.toString(), DouYinVideoEntity.class);
                if (entity != null) {
                    list.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * json 为条目数组，或带 "data" 数组的对象（推送消息）；格式不对时返回 null。
     */
    public static List<DouYinVideoEntity> parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                return parseArray(new JSONArray(text));
            }
            return parseArray(new JSONObject(text).optJSONArray("data"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
