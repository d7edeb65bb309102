/*
 * Batches shown videos and posts them to ApiUrls.SCREEN_SHOW_LOG_URL. Callers queue videos with
 * addPendingVideo and trigger scheduleUpload; the task runs upload on the main thread, which drops
 * videos whose rowkey was already reported, sends up to 50 as "@#"-joined strings next to one
 * string of device fields, and records that batch in shownSnapshot. On a status "0" reply
 * markReported stores the rowkeys, removes the batch from the queue and posts the task again, so
 * the queue drains batch by batch. The uploading flag keeps one request in flight at a time.
 */
package com.renrefen.megatron.video.videostream.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.lib.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowStatReporter {
    // ==================== 常量区 ====================

    /** 字段分隔符，用于拼接上报数据 */
    private static final String SEPARATOR = "@#";

    /** 单次批量上报的最大视频数量 */
    private static final int MAX_BATCH_SIZE = 50;

    /** 列表类型标识：视频列表 */
    public static final String LIST_TYPE = "videolist";

    /** 推荐流的主参数 */
    public static final String MAIN_PARAM = "tuijian";

    /** 屏幕类型编码，用作 screenKey 前缀 */
    public static final int SCREEN_TYPE = 6;

    // ==================== 静态变量 ====================

    /** 本次上报请求中提交的视频列表，上报成功后据此标记为已上报 */
    private static List<DouYinVideoEntity> shownSnapshot;

    /** 待上报的视频队列（线程安全） */
    private static CopyOnWriteArrayList<DouYinVideoEntity> pendingVideos = new CopyOnWriteArrayList<>();

    /** 已上报视频的rowkey集合（线程安全：用于去重，避免重复上报相同的视频） */
    private static ConcurrentSkipListSet<String> reportedRowkeys = new ConcurrentSkipListSet<>();

    /** 上报状态标识：true表示正在上报中（用于防重复触发上报逻辑） */
    private static boolean uploading;

    /** 主线程Handler：用于将上报任务调度到主线程执行 */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ==================== 上报任务 ====================

    /** 上报任务：在主线程执行 upload() */
    private static Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            runUpload();
        }
    };

    /**
     * Package-level entry that runs upload directly on whatever thread calls it.
     */
    static void runUpload() {
        upload();
    }

    static void onUploadSuccess() {
        markReported();
    }

    /** 调度上报任务到主线程执行（移除旧任务并提交新任务） */
    public static void scheduleUpload() {
        // Removing first means several calls made before the main thread runs the task collapse
        // into one run.
        mainHandler.removeCallbacks(uploadTask);
        mainHandler.post(uploadTask);
    }

    /** 添加待上报视频到队列（防重：如果已存在相同rowkey的视频则忽略） */
    public static void addPendingVideo(DouYinVideoEntity video) {
        if (video == null) {
            return;
        }
        for (DouYinVideoEntity item : pendingVideos) {
            // Duplicates are matched only by non-null rowkey, so videos without a rowkey are
            // always queued; reportedRowkeys is not consulted here but later in upload.
            if (item.getRowkey() != null && item.getRowkey().equals(video.getRowkey())) {
                return;
            }
        }
        pendingVideos.add(video);
    }

    /** 执行批量上报请求（核心方法） */
    private static void upload() {
        // With no network the queue is kept for a later call; nothing is sent or removed.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return;
        }
        // While a request is in flight a second call returns, so shownSnapshot is not replaced
        // before markReported reads it.
        if (uploading || pendingVideos.isEmpty()) {
            return;
        }

        try {
            uploading = true;

            JSONObject params = new JSONObject();
            // buildShowArray also prunes the queue and replaces shownSnapshot, so it must run
            // before the request is sent.
            params.put("param", buildParam());
            params.put("show", buildShowArray());

            HttpRequests.post(
                ApiUrls.SCREEN_SHOW_LOG_URL,
                params.toString(),
                1,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        uploading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only status "0" marks the batch reported; another status or an
                            // unparsable body leaves it queued until the next scheduleUpload.
                            if ("0".equals(status)) {
                                onUploadSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed request leaves the batch in the queue for the next
                        // scheduleUpload.
                        uploading = false;
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 构建上报公共参数字段（设备与应用信息，以分隔符拼接） */
    private static String buildParam() {
        // The string holds 21 device and app values, each followed by the separator, so it ends
        // with "@#".
        return DeviceInfo.getYueyuFlag() + SEPARATOR +
                DeviceInfo.getBatchId() + SEPARATOR +
                DeviceInfo.isTourist() + SEPARATOR +
                DeviceInfo.getNetworkType() + SEPARATOR +
                DeviceInfo.getScreenResolution() + SEPARATOR +
                DeviceInfo.getCountry() + SEPARATOR +
                DeviceInfo.getCity() + SEPARATOR +
                DeviceInfo.getProvince() + SEPARATOR +
                DeviceInfo.getDeviceBrand() + SEPARATOR +
                DeviceInfo.getDeviceModel() + SEPARATOR +
                DeviceInfo.getOsVersion() + SEPARATOR +
                DeviceInfo.getOsName() + SEPARATOR +
                DeviceInfo.getAppVersionCode() + SEPARATOR +
                DeviceInfo.getAppVersion() + SEPARATOR +
                DeviceInfo.getAppQid() + SEPARATOR +
                DeviceInfo.getAppCqid() + SEPARATOR +
                DeviceInfo.getAppTypeId() + SEPARATOR +
                DeviceInfo.getMuid() + SEPARATOR +
                DeviceInfo.getAccountId() + SEPARATOR +
                DeviceInfo.getDeviceId() + SEPARATOR +
                DeviceInfo.getImei() + SEPARATOR;
    }

    /** 构建视频展示数据JSONArray（最多提交MAX_BATCH_SIZE个视频数据，过滤已上报的重复视频） */
    private static JSONArray buildShowArray() {
        removeReportedVideos();
        // At most the first 50 queued videos are sent; with 120 queued, three successful rounds
        // send 50, 50 and 20.
        int count = Math.min(pendingVideos.size(), MAX_BATCH_SIZE);
        JSONArray list = new JSONArray();
        // shownSnapshot holds the same entity objects that are sent, in queue order, for
        // markReported to remove after success.
        shownSnapshot = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DouYinVideoEntity video = pendingVideos.get(i);
            shownSnapshot.add(video);
            StringBuilder sb = new StringBuilder();
            // Each entry is 18 fields joined by the separator with no trailing one; empty text
            // fields become the literal "null", while batcheidx, idx and pgnum are appended
            // without that substitution.
            sb.append("250").append(SEPARATOR)
              .append(LIST_TYPE).append(SEPARATOR)
              .append(textOrNull(video.getMainparam())).append(SEPARATOR)
              .append(textOrNull(video.getBatcheid())).append(SEPARATOR)
              .append(video.getBatcheidx()).append(SEPARATOR)
              .append(video.getIdx()).append(SEPARATOR)
              .append(video.getPgnum()).append(SEPARATOR)
              .append(textOrNull(video.getType())).append(SEPARATOR)
              .append(textOrNull(video.getSubtype())).append(SEPARATOR)
              .append(textOrNull(video.getUrl())).append(SEPARATOR)
              .append(textOrNull(video.getHotnews() + "")).append(SEPARATOR)
              .append(textOrNull(video.getRecommendtype())).append(SEPARATOR)
              .append(textOrNull(video.getRecommendurl())).append(SEPARATOR)
              .append(textOrNull(video.getSuptop())).append(SEPARATOR)
              .append(textOrNull(video.getBigpic())).append(SEPARATOR)
              .append(textOrNull(video.getEntryinfo())).append(SEPARATOR)
              .append(textOrNull(video.getRowkey())).append(SEPARATOR)
              .append(textOrNull(video.getUfr()));
            list.put(sb.toString());
        }
        return list;
    }

    /** 从待上报队列中移除已经上报过的重复视频（使用已上报集合比对） */
    private static void removeReportedVideos() {
        List<DouYinVideoEntity> reportedVideos = new ArrayList<>();
        for (DouYinVideoEntity video : pendingVideos) {
            for (String rowkey : reportedRowkeys) {
                // Videos with a null rowkey never match, so they are never removed here.
                if (!TextUtils.isEmpty(rowkey) && rowkey.equals(video.getRowkey())) {
                    reportedVideos.add(video);
                    break;
                }
            }
        }
        pendingVideos.removeAll(reportedVideos);
    }

    /** 标记视频已上报（记录rowkey并从待上报队列中移除），随后继续上报剩余视频 */
    private static void markReported() {
        List<DouYinVideoEntity> removeList = new ArrayList<>();
        for (DouYinVideoEntity reported : shownSnapshot) {
            // A null rowkey is not added, because the set does not accept null. It would never
            // match in removeReportedVideos anyway, so the reported video itself leaves the queue.
            if (reported.getRowkey() != null) {
                reportedRowkeys.add(reported.getRowkey());
            }
            removeList.add(reported);
            // Any other queued video with the same non-null rowkey is removed together with the
            // sent one.
            for (DouYinVideoEntity pending : pendingVideos) {
                if (pending.getRowkey() != null && pending.getRowkey().equals(reported.getRowkey())) {
                    removeList.add(pending);
                }
            }
        }
        pendingVideos.removeAll(removeList);
        // Posting again keeps draining: the next run sends the following batch, and upload returns
        // at once when the queue is empty.
        mainHandler.post(uploadTask);
    }

    /** 文本空值处理工具方法（若字符串为空或null，用 "null" 代替） */
    private static String textOrNull(String value) {
        // Both null and "" become the text "null", so the server sees one marker for any missing
        // value.
        return TextUtils.isEmpty(value) ? "null" : value;
    }
}
