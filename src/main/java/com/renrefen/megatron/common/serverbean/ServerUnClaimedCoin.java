/*
 * Serializable holder for an unclaimed-earnings response whose data field nests the same class.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

public class ServerUnClaimedCoin implements Serializable {
    public String msg;
    public int code;
    public ServerUnClaimedCoin data;//这样获取自己

    public String unclaimed;//未领取的收益
}
