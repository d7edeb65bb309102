/*
 * Serializable holder for a red-pack status response whose data field nests the same class.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

public class ServerRedPackStatus implements Serializable {
    public String msg;
    public String code;
    public ServerRedPackStatus data;//这样获取自己

    public String cooling_time;//冷却时间
    public String today_end;//今天是否还能擦
}
