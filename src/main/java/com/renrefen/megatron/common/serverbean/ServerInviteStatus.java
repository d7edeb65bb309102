/*
 * Serializable holder for an invite-binding response; data holds a nested instance of the same
 * class that carries the account and flag fields.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

public class ServerInviteStatus implements Serializable {
    public String msg;
    public String code;
    public ServerInviteStatus data;//这样获取自己

    public String inviteeaccid;//被邀请人
    public String inviteraccid;//邀请人
    public String isbind;//Y已绑定，N未绑定
    public String isimei;//Y重复，N不重复
}
