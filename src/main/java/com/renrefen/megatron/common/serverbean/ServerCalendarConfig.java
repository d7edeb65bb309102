/*
 * Serializable holder for a calendar configuration response. One class serves as both the envelope
 * (code, msg, data) and each list entry, which carries id, content, remark and push settings.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器日历配置表类
 * <p>
 *
 */
public class ServerCalendarConfig implements Serializable {

    public String code; // 服务器返回码

    public String msg; // 服务器返回信息

    /**
     * Entries are the same class, so an entry's own code, msg and data fields are simply also
     * present on it.
     */
    public List<ServerCalendarConfig> data; // 日历配置表列表

    public String id; // 记录ID

    public String content; // 提醒内容

    public String remark; // 提醒备注

    public String push_time; // 推送时间

    public String push_frequency; // 服务端推送频率

    public ServerCalendarConfig() {
    }

    @Override
    public String toString() {
        // Every field is printed, and data is printed through each entry's own toString, so
        // entries show in the same format.
        return "ServerCalendarConfig{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", remark='" + remark + '\'' +
                ", push_time='" + push_time + '\'' +
                ", push_frequency='" + push_frequency + '\'' +
                '}';
    }
}
