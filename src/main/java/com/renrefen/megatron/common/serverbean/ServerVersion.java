/*
 * Serializable holder for version-check responses; the record is reached through data and its
 * androidVer field, both of the same class.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

/**
 * 服务器版本信息
 */
public class ServerVersion implements Serializable {

    public String downLink; // 服务器下载链接

    public String verCode; // 服务器版本
    public String verCodeOut; // 服务器版本

    public String forceMsg; // 下载提示文案（服务器可配置）

    public String force; // 强制升级（0：不强制，1：强制）

    /**
     * The same class again, so version fields may sit at this nested level instead of at the top.
     */
    public ServerVersion androidVer; // 返回值是android版本号（服务器固定该字段）

    public int code; // 返回码0（成功）1（失败）

    public String msg; // 返回信息

    public ServerVersion data; // 升级版本信息

    public ServerVersion() {
    }
}
