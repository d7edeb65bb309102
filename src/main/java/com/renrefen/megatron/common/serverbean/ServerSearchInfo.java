/*
 * Carries a hot-search response: a status code, a message and the list of search terms.
 */
package com.renrefen.megatron.common.serverbean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门搜索返回：data 为搜索词列表。
 */
public class ServerSearchInfo implements Serializable {
    public String code;
    public String msg;
    public List<String> data;
}
