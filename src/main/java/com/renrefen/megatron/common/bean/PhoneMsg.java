/*
 * Serializable record for a phone number prefix and its province, city and carrier, all held as
 * plain strings.
 */
package com.renrefen.megatron.common.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed id and stops older
 * serialized copies from being read.
 */
public class PhoneMsg implements Serializable {
    /**
     * 手机号前缀
     */
    private String mts_key;
    /**
     * 省份
     */
    private String prov;

    /**
     * 城市
     */
    private String city;

    /**
     * 运营商
     */
    private String type;

    public String getMts_key() {
        return mts_key;
    }

    public void setMts_key(String mtsKey) {
        this.mts_key = mtsKey;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
