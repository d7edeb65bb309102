/*
 * Uploads stored tracking events from a low-priority background HandlerThread and sends in-memory
 * page events on request. Callers post FLUSH_ALL_EVENT messages. newEventSaved passes the count of
 * newly saved events, and flushAllEvent passes -1 to ask for a full upload. The handler adds
 * counts into mEventCount and, once the configured threshold is reached, sends one batch per
 * REPORT_NUM events. Each batch is read from DBManager, wrapped with common params, encoded by
 * EncryptHelper, gzipped and POSTed, then deleted by its key. uploadPageEvents runs on whichever
 * thread calls it and clears the page events it sent.
 */
package com.tellelix.tracker.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.encrypt.EncryptHelper;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.net.HttpService;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ParamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUploader {
    /**
     * The only message code the handler acts on; arg1 carries either a new-event count or -1 for a
     * full upload.
     */
    private static final int FLUSH_ALL_EVENT = 1;
    /**
     * Upload types that choose which DBManager query builds the batch.
     */
    private static final int UPLOAD_NORMAL = 0;
    private static final int UPLOAD_ALL = 1;

    private Handler mHandler;
    /**
     * Events counted as saved but not yet uploaded; it is changed only inside the handler, so
     * updates stay on one thread.
     */
    private AtomicInteger mEventCount = new AtomicInteger(0);

    public EventUploader() {
        // Upload, database and network work runs here at the lowest thread priority instead of on
        // the caller's thread.
        final HandlerThread thread = new HandlerThread("EventUploader", Thread.MIN_PRIORITY);
        thread.start();
        mHandler = new EventHandler(thread.getLooper());
    }

    /**
     * Creates the DBManager singleton with the app context the first time it is needed.
     */
    DBManager getDBManager() {
        DBManager dbManager = DBManager.getsInstance();
        if (null == dbManager) {
            DBManager.initialize(TelleLix.getInstance().getContext());
            dbManager = DBManager.getsInstance();
        }
        return dbManager;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Posts the count instead of adding it directly, so the handler thread is the only place the
     * counter is updated.
     */
    public void newEventSaved(int eventCount) {
        final Message message = mHandler.obtainMessage();
        message.what = FLUSH_ALL_EVENT;
        message.arg1 = eventCount;
        mHandler.sendMessage(message);
    }

    /**
     * True only when reporting is switched on and the count has reached REPORT_NUM; for example,
     * with REPORT_NUM 20, a count of 19 gives false.
     */
    private boolean isNeedFlushEvent(int i) {
        LogUtil.d("zb", "isNeedFlushEvent:" + mEventCount.get() + "    实际条数:" + i);
        if (PConfig.REPORT_ONFF) {
            if (i >= PConfig.REPORT_NUM) {
                return true;
            }
        }
        return false;
    }

    public void flushAllEvent() {
        final Message msg = mHandler.obtainMessage();
        msg.what = FLUSH_ALL_EVENT;
        // -1 makes the handler upload everything stored, whatever the counter holds.
        msg.arg1 = -1;
        mHandler.sendMessage(msg);
    }

    public void uploadPageEvents() {
        if (!PConfig.isAppReport()) {
            return;
        }
        LogUtil.d("zb", "=========================page start  upload========================");

        if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
            return;
        }

        List<PageEvent> events;
        // Sends at most PAGE_REPORT_NUM events; subList is a view, so events.clear() removes
        // exactly those from the shared list. With 25 events and a limit of 10, the first 10 are
        // sent and 15 remain.
        if (TelleLix.getInstance().pageEventList.size() >= PConfig.PAGE_REPORT_NUM) {
            events = TelleLix.getInstance().pageEventList.subList(0, PConfig.PAGE_REPORT_NUM);
        } else {
            events = TelleLix.getInstance().pageEventList;
        }
        if (events == null || events.size() <= 0) {
            return;
        }
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                PageEvent pageEvent = events.get(i);
                // Null entries are skipped and not sent.
                if (pageEvent != null)
                    jsonArray.put(new JSONObject(pageEvent.toParamString()));
            }
            // The payload is the common-params object with the events under "param" and the
            // resEncr flag set to "1".
            jsonObject = new JSONObject(ParamUtil.getParamJsonString(TelleLix.getInstance().getCommonParams()));
            jsonObject.put("param", jsonArray);
            jsonObject.put("resEncr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole object is encoded before it is serialized and compressed.
        jsonObject = EncryptHelper.encodeParams(jsonObject);
        String dataString = jsonObject.toString();
        LogUtil.d("TelleLix", "page upload data: " + dataString);

        byte[] data = dataString.getBytes(Charset.forName("UTF-8"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        headers.put("Content-Encoding", "gzip");
        headers.put("Content-Type", "application/json");

        // Gzips the body to match the Content-Encoding header; close writes the gzip trailer
        // before toByteArray reads the bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            gos.flush();
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        data = bos.toByteArray();

        Pair<Integer, byte[]> result = null;
        HttpService service = new HttpService.Builder()
                .uri(UrlConstant.URL_PAGE_TIME)
                .requestMethod("POST")
                .headers(headers)
                .body(data)
                .build();
        result = service.performRequest();
        // On HTTP 200 the decoded reply is only parsed; its content is not used.
        if (result.first == HttpURLConnection.HTTP_OK) {
            try {
                new JSONObject(EncryptHelper.decodeResult(new String(result.second)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The sent events are removed whether or not the request succeeded.
        events.clear();
        LogUtil.d("zb", "PageEvents 剩余:" + TelleLix.getInstance().pageEventList.size());
        LogUtil.d("zb", "<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> page upload  end  ========================");
    }

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLUSH_ALL_EVENT) {
                try {
                    // -1 为全上报
                    int flag = msg.arg1;
                    // A full upload ignores the counter and threshold.
                    if (flag == -1) {
                        uploadEvents(UPLOAD_ALL);
                    } else {
                        int total = mEventCount.addAndGet(flag);
                        if (isNeedFlushEvent(total)) {
                            // Integer division sets the number of batches; with REPORT_NUM 20, a
                            // total of 45 gives 2 batches, and uploadEvents lowers the counter
                            // after each one.
                            int maxSendBatch = total / PConfig.REPORT_NUM;
                            LogUtil.d("zb", "一共 " + maxSendBatch + "批次");
                            for (int i = 0; i < maxSendBatch; i++) {
                                uploadEvents(UPLOAD_NORMAL);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are caught so one failed upload does not stop the handler thread.
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param uploadType 0  正常 1  全上报
         */
        private void uploadEvents(int uploadType) {
            if (!PConfig.isAppReport()) {
                return;
            }
            LogUtil.d("zb", "=========================start uploadEvents========================");
            if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                return;
            }
            DBManager dbManager = getDBManager();
            Pair<String, List<String>> dataPair = null;
            // dataPair.first is the key used to delete the batch afterwards, and dataPair.second
            // holds the stored JSON strings.
            if (uploadType == UPLOAD_NORMAL) {
                dataPair = dbManager.generateDataString();
            } else if (uploadType == UPLOAD_ALL) {
                dataPair = dbManager.generateAllDataString();
            }
            // A null pair means there is nothing to send.
            if (null == dataPair) {
                return;
            }
            List<String> dataStrings = dataPair.second;

            Pair<Integer, byte[]> result = null;
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;

            int count = dataStrings.size();
            try {
                jsonArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    // Each stored string must parse as a JSON object; a parse failure is caught
                    // below.
                    jsonArray.put(new JSONObject(dataStrings.get(i)));
                }
                jsonObject = new JSONObject(ParamUtil.getParamJsonString(TelleLix.getInstance().getCommonParams()));
                jsonObject.put("param", jsonArray);
                jsonObject.put("resEncr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject = EncryptHelper.encodeParams(jsonObject);
            String dataString = jsonObject.toString();
            LogUtil.d("TelleLix", "upload data: " + dataString);

            byte[] data = dataString.getBytes(Charset.forName("UTF-8"));
            Map<String, String> headers = new HashMap<>();
            headers.put("Charset", "UTF-8");
            headers.put("Content-Encoding", "gzip");
            headers.put("Content-Type", "application/json");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gos = new GZIPOutputStream(bos);
                gos.write(data);
                gos.flush();
                gos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            data = bos.toByteArray();
            HttpService service = new HttpService.Builder()
                    .uri(UrlConstant.URL_SAVE_BEHAVIOR_V2)
                    .requestMethod("POST")
                    .headers(headers)
                    .body(data)
                    .build();
            result = service.performRequest();

            if (result.first == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject recvBody = new JSONObject(EncryptHelper.decodeResult(new String(result.second)));
                    String code = recvBody.optString("code");
                    // A "0" code in the decoded reply is only logged.
                    if ("0".equals(code)) {
                        LogUtil.d("zb", "当前剩余未上报条数:" + mEventCount.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Above 100 the counter drops by one batch, otherwise it resets; with REPORT_NUM 20,
            // 130 becomes 110 and 60 becomes 0.
            if (mEventCount.get() > 100) {
                mEventCount.set(mEventCount.get() - PConfig.REPORT_NUM);
            } else {
                mEventCount.set(0);
            }
            // The batch rows are deleted by key whatever the HTTP result was.
            dbManager.cleanDataString(dataPair.first);
            LogUtil.d("zb", "<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadEvents    end  ========================");
        }
    }
}
