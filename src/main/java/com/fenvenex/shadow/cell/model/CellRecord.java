package com.fenvenex.shadow.cell.model;

import org.json.JSONObject;

/**
 * 基站信息
 * 字段说明:
 * - mcc: Mobile Country Code，移动国家代码（GSM3位 / CDMA从Operator字符串截取前3位）
 * - mnc: Mobile Network Code，移动网络码（GSM有效 / CDMA为SystemId）
 * - lac: Location Area Code，位置区码
 * - cid: Cell ID / Base Station ID
 * - ss: Signal Strength
 *
 * */
public class CellRecord {
    public static final String TYPE_GSM = "gsm";
    public static final String TYPE_LTE = "lte";
    public static final String TYPE_CDMA = "cdma";

    public String mcc;      // 移动国家代码
    public String mnc;      // 移动网络码
    public String lac;      // 位置区码
    public String cid;      // 基站识别码
    public String signalStrength;   // 信号强度 asu
    public String type;

    /** 转换为JSON对象 */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mcc", mcc);
            obj.put("mnc", mnc);
            obj.put("lac", lac);
            obj.put("cid", cid);
            obj.put("ss", signalStrength);
            obj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
