/*
 * Serializable holder for install-attribution strings, such as a source marker, a batch id, an
 * invite code and a unique mark.
 */
package com.renrefen.megatron.common.bean;

import java.io.Serializable;

public class InstallInfo implements Serializable {

    /**
     * A fixed serial version keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 739716997553486716L;

    private String from; //标识

    private String qqid;

    private String installbatchid; //安装批次id

    private String invite_code; //邀请码

    private String only_mark; //唯一标识

    public String getFrom() {
        return from;
    }

    public String getInstallbatchid() {
        return installbatchid;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getOnly_mark() {
        return only_mark;
    }

    /**
     * The qqid field is exposed through getQid and setQid rather than through accessors that match
     * the field name.
     */
    public String getQid() {
        return qqid;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInstallbatchid(String installbatchid) {
        this.installbatchid = installbatchid;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setOnly_mark(String only_mark) {
        this.only_mark = only_mark;
    }

    public void setQid(String mix) {
        this.qqid = mix;
    }


}
