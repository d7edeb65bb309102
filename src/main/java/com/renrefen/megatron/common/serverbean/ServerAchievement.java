/*
 * Serializable holder for an achievement response that acts both as the envelope (code, msg, data)
 * and, through data, as the nested record of the same class.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

//成就  服务器数据类
public class ServerAchievement implements Serializable {

    public String code;
    public String msg;
    public String id;
    public String title;
    public String img_url;
    public String coin;
    public String time;
    public int finish_num;
    public ServerAchievement data;
    public int category;
    public String type;//   任务类型(任务:task;轮子:spin:勋章:medals:商城:mall:)
}
