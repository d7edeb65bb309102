/*
 * Maps activity class names to statistics codes read from the asset
 * statistics/statistics_activity.xml. The file is parsed on the first lookup, and the result stays
 * in a static map for the rest of the process.
 */
package com.pelraria.business.statistics;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityCodeMap {
    private static HashMap<String, String> cache;

    public static String getActivityCode(Context context, String className) {
        // Loading happens once: loadActivityCodes never returns null, so a missing or broken file
        // leaves an empty or partial map that is kept and never reloaded.
        if(cache == null) {
            cache = loadActivityCodes(context);
        }
        if(cache != null && cache.containsKey(className)) {
            return cache.get(className);
        } else {
            // Null both when the name is absent and when its activity element had no code
            // attribute.
            return null;
        }
    }

    private static HashMap<String, String> loadActivityCodes(Context context) {
        HashMap<String, String> codes = new HashMap<>();

        try {
            InputStream is = context.getAssets().open("statistics/statistics_activity.xml");
            //获取到PULL解析器
            XmlPullParser xmlPullParser = Xml.newPullParser();
            //给PULL解析器设置要解析的XML数据
            xmlPullParser.setInput(is, "utf-8");
            //得到当前事件的类型
            int eventType = xmlPullParser.getEventType();
            //循环直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only activity elements count; an element whose name is X and code is Y
                        // stores X mapped to Y.
                        if ("activity".equals(xmlPullParser.getName())) {
                            String activityName = xmlPullParser.getAttributeValue(null, "name");
                            String activityCode = xmlPullParser.getAttributeValue(null, "code");
                            // Elements without a name are skipped; a repeated name keeps the later
                            // code.
                            if(activityName != null) {
                                codes.put(activityName, activityCode);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return codes;
    }
}
