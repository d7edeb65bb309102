/*
 * Serializable holder for a balance response, with integer amounts and string status fields.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

public class ServerBouns implements Serializable {
    public String msg;
    public String islock;
    public int balance;//当前余额
    public String proportion;

    public int today;//今日收益
    public int all;//累计收益
    public int stat;
}
