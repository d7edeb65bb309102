/*
 * Packs a string map into a one-entry map holding an encoded JSON object, and pulls one field back
 * out of a JSON string and decodes it. encode builds the JSON and passes it to wrapInMap, which
 * runs CodecUtils.encode and stores the result under SdkContext's wrap key. decode delegates to
 * decodeField, which looks for SdkContext's field key. Both static helpers read their key from
 * SdkContext.getInstance(), so that singleton must exist before either runs.
 */
package com.fenvenex.shadow.impl;

import android.text.TextUtils;

import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.util.CodecUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ExtraDataCodec implements ExtraDataProcessor {

    @Override
    public Map<String, String> encode(Map<String, String> extraData) {

        String content = "";
        // Null or empty input skips encoding and is returned as is, so a caller passing null gets
        // null back rather than a map.
        if(extraData != null && !extraData.isEmpty()){
            try{
                JSONObject object = new JSONObject();
                Set<Map.Entry<String, String>> entries = extraData.entrySet();
                for (Map.Entry<String, String> item : entries){
                    // The per-entry try means an entry whose put throws is skipped while the other
                    // entries are still added.
                    try {
                        String key = item.getKey();
                        // Null values are stored as "", and entries with a null key are left out
                        // of the JSON.
                        String value = item.getValue() == null ? "" : item.getValue();
                        if(key != null){
                            object.put(key, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                content = object.toString();
            } catch (Throwable e){
                e.printStackTrace();
            }
            // If building the JSON threw, content is still "", so the result is the wrap key
            // mapped to an empty string.
            return wrapInMap(content);
        }
        return extraData;
    }

    @Override
    public String decode(String json) {
        return decodeField(json);
    }

    /**
     * 将混淆数据包装在需要的格式里面
     * @param str 原始数据
     */
    public static Map<String, String> wrapInMap(String str){

        // TextUtils.isEmpty covers both null and "", so neither is encoded; a null then becomes ""
        // in the map below.
        if(!TextUtils.isEmpty(str)){
            str = CodecUtils.encode(str, 0);
        }
        Map<String, String> map = new HashMap<>();
        map.put(SdkContext.getInstance().getWrapKey(), str == null ? "" : str);
        return map ;
    }

    /**
     * 从混淆数据包装格式解码
     * @param str 混淆数据
     */
    public static String decodeField(String str){
        String key =  SdkContext.getInstance().getFieldKey();
        if(!TextUtils.isEmpty(str)){
            // 如果包装的key存在
            if(str.contains(key)){
                try{
                    JSONObject jsonObject = new JSONObject(str);
                    if(jsonObject.has(key)){
                        str = jsonObject.optString(key);
                        if(str == null){ // 返回空字符串，后续可以正常的解密
                            str = "";
                        }
                        str = CodecUtils.decode(str);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

}
