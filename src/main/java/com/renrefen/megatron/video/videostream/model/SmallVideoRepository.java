/*
 * Fetches pages of the small-video feed over HTTP and keeps a copy of the list in one cache file.
 * fetchPage keeps the paging cursor between calls: a refresh clears it, and each reply with status
 * "0" replaces it with the server's startcol, so load-more requests continue from the last
 * successful page. Cache reads and writes go through Gson on the same file; loadVideoList reads it
 * on an IO thread and reports on the main thread, while readCache, writeCache and clearCache run
 * on the caller's thread.
 */
package com.renrefen.megatron.video.videostream.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.util.DouYinJsonParser;
import com.renrefen.megatron.video.videostream.bean.SmallVideoBean;
import com.renrefen.megatron.video.videostream.storage.CacheFileHelper;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmallVideoRepository {

    /** 本地缓存文件名，用于缓存视频列表数据 */
    private static final String CACHE_FILE_NAME = "smallvideolistinfo.txt";

    /** 小视频入口标识，用于 API 请求时标记数据来源 */
    private static final String ENTRY_INFO = "zdd_shortvideo_entry";

    /** 分页游标，请求成功后更新为服务端返回值，刷新时清空 */
    private String startCursor = "";

    /** 请求的页码参数，刷新时重置为 1 */
    private int pageNum = 1;

    /**
     * 解析 JSON 响应字符串为 SmallVideoBean 对象
     * @param jsonString JSON 格式的响应字符串
     * @return 解析后的 SmallVideoBean 对象，解析失败时字段为空
     */
    private SmallVideoBean parseBean(String jsonString) {
        // Each field is set only when its key is present, so a reply without status leaves it null
        // and fetchPage then treats the page as failed.
        SmallVideoBean bean = new SmallVideoBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("status")) {
                bean.setStatus(jsonObject.optString("status"));
            }
            if (jsonObject.has("startcol")) {
                bean.setStartcol(jsonObject.optString("startcol"));
            }
            if (jsonObject.has("data")) {
                List<DouYinVideoEntity> list = DouYinJsonParser.parseArray(jsonObject.optJSONArray("data"));
                bean.setData(list);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged; the returned bean carries whatever fields were set
            // before the error, often none.
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 从本地缓存文件读取视频列表数据
     * @param context 上下文，用于获取缓存目录
     * @return 缓存的 SmallVideoBean，读取失败返回 null
     */
    public SmallVideoBean readCache(Context context) {
        String cached = null;
        try {
            cached = CacheFileHelper.readFile(context, CACHE_FILE_NAME);
            // Any read or parse exception turns into null, which cacheVideos treats the same as
            // having no cache.
            return (new Gson()).fromJson(cached, SmallVideoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将视频列表数据写入本地缓存文件
     * @param context 上下文，用于获取缓存目录
     * @param bean 待缓存的 SmallVideoBean
     */
    public void writeCache(Context context, SmallVideoBean bean) {
        String json = null;
        try {
            json = (new Gson()).toJson(bean);
            // Errors from serializing or writing are only logged below, so the caller is never
            // told that the cache was not updated.
            CacheFileHelper.writeFile(context, CACHE_FILE_NAME, json);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 异步加载视频列表（从本地缓存获取数据）
     * @param context 上下文，用于读取缓存
     * @param callback 加载结果回调
     */
    public void loadVideoList(Context context, VideoListCallback callback) {
        // Without a callback no cache read is started at all.
        if (callback == null) return;
        Observable.create(new Observable.OnSubscribe<SmallVideoBean>() {
            @Override
            public void call(Subscriber<? super SmallVideoBean> subscriber) {
                SmallVideoBean bean = null;
                try {
                    String cached = CacheFileHelper.readFile(context, CACHE_FILE_NAME);
                    bean = new Gson().fromJson(cached, SmallVideoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bean is emitted even when null, so the outcome is decided on the main thread
                // in onNext rather than through onError.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<SmallVideoBean>() {
                @Override
                public void onNext(SmallVideoBean bean) {
                    // A non-null bean counts as success even when its data is null, so onSuccess
                    // can receive a null list.
                    if (bean != null) {
                        callback.onSuccess(bean.getData());
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure();
                }
            });
    }

    /**
     * 从网络请求分页数据
     * @param isLoadMore true 表示上拉加载更多，false 表示首次加载或下拉刷新
     * @param callback 请求结果回调
     */
    public void fetchPage(boolean isLoadMore, SmallVideoCallback callback) {
        // A refresh (isLoadMore false) restarts paging: the cursor is emptied and pgnum goes back
        // to 1 before the request map is built.
        if (!isLoadMore) {
            startCursor = "";
            pageNum = 1;
        }
        Map<String, String> headers = new HashMap<String, String>();
        // These entries go into the map passed to postData; startcol carries the cursor from the
        // last successful reply.
        headers.put("startcol", startCursor);
        headers.put("entryinfo", ENTRY_INFO);
        headers.put("pgnum", String.valueOf(pageNum));

        HttpRequests.postData(ApiUrls.FLOW_VIDEO_LOG_URL, headers, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                boolean success = false;
                SmallVideoBean bean = null;
                // An empty body, unparsable JSON and any status other than "0" all end in
                // onFailure and leave the cursor as it was, so a retried load-more asks for the
                // same page again.
                if (!TextUtils.isEmpty(response)) {
                    bean = parseBean(response);
                    if ("0".equals(bean.getStatus())) {
                        success = true;
                        startCursor = bean.getStartcol();
                    }
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 清除本地缓存文件内容
     * @param context 上下文，用于获取缓存目录
     */
    public void clearCache(Context context) {
        // The file is emptied rather than deleted; cacheVideos calls this before writing a
        // refreshed first page.
        CacheFileHelper.writeFile(context, CACHE_FILE_NAME, "");
    }

    /**
     * 网络视频列表请求回调接口
     */
    public interface SmallVideoCallback {

        /** 请求成功，返回完整的 SmallVideoBean 对象 */
        void onSuccess(SmallVideoBean bean);

        /** 请求失败，网络错误或业务异常 */
        void onFailure();
    }

    /**
     * 缓存视频列表加载回调接口
     */
    public interface VideoListCallback {

        /** 加载成功，返回视频列表数据 */
        void onSuccess(List<DouYinVideoEntity> list);

        /** 加载失败，缓存读取异常 */
        void onFailure();
    }
}
