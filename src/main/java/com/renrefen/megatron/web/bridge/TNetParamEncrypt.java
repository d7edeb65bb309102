/*
 * Lists request-parameter encryption modes, each pairing an int code with a string key.
 * JSRequestConfig.parseEncryptType maps only codes 1 and 2 and treats anything else as NONE.
 */
package com.renrefen.megatron.web.bridge;

/**
 * 请求参数加密方式
 */
public enum TNetParamEncrypt {
    //不加密
    NONE(-1, "encrypt_none"),

    //Java加密
    JAVA(1, "encrypt_type_java"),

    //PHP加密
    PHP(2, "encrypt_type_php"),

    //游戏日志
    GAME_LOG(3, "encrypt_type_game_log");

    private int encryptType;
    private String encrypt;

    TNetParamEncrypt(final int type, String encrypt) {
        this.encryptType = type;
        this.encrypt = encrypt;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public int getEncryptType() {
        return encryptType;
    }
}
