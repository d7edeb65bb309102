/*
 * Serializable holder for task responses. data nests one task of the same class and newList holds
 * several, while every task attribute is kept as a string.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerTask implements Serializable {

    public String missionid;
    public String missiontype ;
    public String missiondesc;
    public String missionstatus;
    public String completedtime;
    public String doubletimes;
    public String maxtimes;
    public String timeinterval;
    public String resttime;
    public String startdate;
    public String enddate;
    public String visable;
    public String getreward;
    public String finishtimes;
    public String appmissionid;
    public String accepttype;
    public String useddoubletimes;
    public String rewardquantity;
    public String rewardtype ;
    public String missionicon;
    public String rewardnum;
    public String isdouble;
    /**
     * Unlike the string task attributes, code is an int here, so a non-numeric code value would
     * not map onto it.
     */
    public int code;
    public String msg;
    public String guest;
    public String missionperiod;
    public String missionname;
    public String rate;

    /**
     * Each element is the same class, so list entries also carry their own unused envelope fields.
     */
    public List<ServerTask> newList;
    public ServerTask data;//这样获取自己
}
