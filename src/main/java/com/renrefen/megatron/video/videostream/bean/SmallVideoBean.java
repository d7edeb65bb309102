/*
 * Holds one page of the small-video list: the parsed video entries, the paging cursor and the
 * status string; the repository fills it from a network reply and also serializes the whole object
 * with Gson as the on-disk cache.
 */
package com.renrefen.megatron.video.videostream.bean;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 小视频列表数据实体类
 */
public class SmallVideoBean implements Serializable {

    /** 视频列表数据 */
    private List<DouYinVideoEntity> data;

    /** 分页游标参数，用于下一页请求定位 */
    private String startcol;

    /** 请求状态码，0 表示成功 */
    private String status;

    /** 获取视频列表数据 */
    public List<DouYinVideoEntity> getData() {
        return data;
    }

    /** 获取分页游标参数 */
    public String getStartcol() {
        return startcol;
    }

    /** 获取请求状态码 */
    public String getStatus() {
        return status;
    }

    /** 设置视频列表数据 */
    public void setData(List<DouYinVideoEntity> data) {
        this.data = data;
    }

    /** 设置分页游标参数 */
    public void setStartcol(String startcol) {
        this.startcol = startcol;
    }

    /** 设置请求状态码 */
    public void setStatus(String status) {
        this.status = status;
    }
}
