/*
 * Converts a server red-pack status bean to the local RedPackStatus by delegating unchanged to
 * ServerBeanConverter.
 */
package com.renrefen.megatron.common.image;

import com.renrefen.megatron.common.bean.RedPackStatus;
import com.renrefen.megatron.common.serverbean.ServerRedPackStatus;

/**
 * 服务端实体转为本地实体，转换规则见 {@link ServerBeanConverter}。
 */
public class BeanTransformUtils {

    public static RedPackStatus toRedPackStatus(ServerRedPackStatus bean) {
        return ServerBeanConverter.convertRedPackStatus(bean);
    }
}
