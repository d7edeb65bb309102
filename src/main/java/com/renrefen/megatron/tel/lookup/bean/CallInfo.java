/*
 * Immutable pair of a phone number and its looked-up contact name. NumberLookup produces it, and
 * CallHeaderView matches it against the current number.
 */
package com.renrefen.megatron.tel.lookup.bean;

/**
 * 来电号码在通讯录中的信息；name 为空表示不是联系人
 */
public class CallInfo {
    private String number;
    private String name;

    public CallInfo(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
