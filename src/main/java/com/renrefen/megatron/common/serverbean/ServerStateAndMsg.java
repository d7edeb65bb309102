/*
 * Serializable holder for a generic reply carrying both an integer stat and string status and code
 * fields.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;

public class ServerStateAndMsg implements Serializable {
    public String msg;
    public int stat;
    public String status;
    public String code;

    /**
     * Prints all four fields, with stat first.
     */
    @Override
    public String toString() {
        return "ServerStateAndMsg{" +
                "stat=" + stat +
                ", msg='" + msg + '\'' +
                ", status='" + status + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
