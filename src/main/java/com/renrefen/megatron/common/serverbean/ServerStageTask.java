/*
 * Serializable holder for stage-task responses. data holds a list of stages of the same class, and
 * each stage holds its task_list entries.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerStageTask implements Serializable{
    public String msg;
    public String code;
    public List<ServerStageTask> data;
    //一个阶段
    public String id;
    public String stage_id;
    public String dec;
    public String coin;
    public String is_lock;//1锁住 0未锁住
    public String is_receive;//1领取 0未领取
    //每个任务
    public List<ServerStageChildTask> task_list;
    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing ServerStageTask.
     */
    public class ServerStageChildTask{
        public String dec;//任务名称
        public String num;//阶段需完成数量
        public String is_finish;//任务是否完成
        public String stage_num;//当前阶段完成数量
    }
}
