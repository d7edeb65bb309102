/*
 * Serializable number-lookup response with only getters: code, msg and a nested data holding the
 * lookup fields.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

/**
 * 号码归属地返回：data 中为省份、城市、运营商类型和号段。
 */
public class ServerPhoneMsg implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String mts_key;
        private String prov;
        private String city;
        /**
         * Every field is a plain string, type included, and none is parsed or checked here.
         */
        private String type;

        /**
         * The getter keeps the underscore of its field's name.
         */
        public String getMts_key() {
            return mts_key;
        }

        public String getProv() {
            return prov;
        }

        public String getCity() {
            return city;
        }

        public String getType() {
            return type;
        }
    }
}
