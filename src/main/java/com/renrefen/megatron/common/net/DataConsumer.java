package com.renrefen.megatron.common.net;

/**
 * 网络数据的消费者
 *
 */
public interface DataConsumer<ServerDataType, DataType> {
    /**
     * 消费数据
     *
     * @param data 客户端数据
     * @param originalData 服务端返回的原始数据
     */
    void deliver(DataType data, ServerDataType originalData);

    /**
     * 处理错误数据
     *
     * @param errorSt 错误状态
     * @param errorSubst 错误具体信息
     */
    void publish(String errorSt, String errorSubst);
}
