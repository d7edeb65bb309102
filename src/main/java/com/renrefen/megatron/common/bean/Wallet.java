/*
 * Holds a wallet summary as plain fields with getters and setters, and implements Serializable so
 * it can go through Java serialization.
 */
package com.renrefen.megatron.common.bean;

import java.io.Serializable;

/**
 * 钱包信息
 *
 */

public class Wallet implements Serializable {
    /**
     * Until a setter runs, the String fields are null and the int fields are 0.
     */
    private String msg;
    private int today;
    private int balance;
    private int all;
    /**
     * unClaimed, ratio and islock are strings while today, balance, all and stat are ints, so
     * callers must parse the strings before any arithmetic.
     */
    private String unClaimed;
    private String ratio;
    private int stat;
    private String islock;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public String getUnClaimed() {
        return unClaimed;
    }

    public void setUnClaimed(String unClaimed) {
        this.unClaimed = unClaimed;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }
}
