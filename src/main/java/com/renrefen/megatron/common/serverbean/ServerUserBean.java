/*
 * Serializable holder for user account responses. The same class is the envelope (msg, code) and
 * the user record, reached through data for one user and datas or info for lists.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;
import java.util.List;

//自己的后台的json类
public class ServerUserBean implements Serializable {
    public String msg;
    /**
     * Numeric response code, unlike the string attributes around it.
     */
    public int code;

    //密钥
    public String token;

    public String id;
    public String nickname;
    public String mobile;
    public int sex;
    public String type;
    public String openid;
    public String figureurl;

    public String accid;
    public String muid;
    public String apptypeid;
    public String createtime;
    public String oldAccount;
    public String accountType;
    public String usertype;
    public String islock;
    public String accountname;

    /**
     * The nested record is the same class, so its own msg and code may also be filled by the
     * parser.
     */
    public ServerUserBean data;//这样获取自己
    public List<ServerUserBean> datas;//这样获取自己

    /**
     * A second list of users beside datas; both use the same class for their elements.
     */
    public List<ServerUserBean> info;

    /**
     * Prints every field except id, in an order different from the declarations. data, datas and
     * info are printed through their own toString, so nested users show in full.
     */
    @Override
    public String toString() {
        return "ServerUserBean{" +
                "token='" + token + '\'' +
                ", accountType='" + accountType + '\'' +
                ", data=" + data +
                ", datas=" + datas +
                ", code=" + code +
                ", type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                ", accid='" + accid + '\'' +
                ", openid='" + openid + '\'' +
                ", muid='" + muid + '\'' +
                ", apptypeid='" + apptypeid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", islock='" + islock + '\'' +
                ", info=" + info +
                ", createtime='" + createtime + '\'' +
                ", sex=" + sex +
                ", accountname='" + accountname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", usertype='" + usertype + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", oldAccount='" + oldAccount + '\'' +
                '}';
    }
}
