/*
 * Base socket callback that decodes received frames and builds login signatures for its
 * subclasses. A frame's head bytes carry a command code, from offset 4 up to the last two bytes,
 * and a compression flag in the last two bytes. parseHeaderCode and parseBody read these through
 * copyRange and toHexString. parseBody returns the body as UTF-8 text or as text from
 * GzipUtils.decompress, and parseCode pulls the "code" field from that text. The two PushConfig
 * fields and the params map are shared with subclass callbacks, which fill params before sending.
 */
package com.my.sdk.stpush.common.socket;

import android.content.Context;

import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.core_framework.utils.HashUtils;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.util.GzipUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHandler extends com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter {

    protected Context context;

    protected PushConfig serverConfig;

    protected PushConfig sdkConfig;

    /**
     * Scratch map for outgoing request fields. It is kept across calls, so a user must clear it
     * before filling it again.
     */
    protected Map<String, Object> params = new HashMap<>();

    /**
     * Index in the head bytes where the command code starts.
     */
    private static final int CMD_OFFSET = 4;

    /**
     * Size of the trailing compression flag, which is also how far before the end of the head the
     * command code stops.
     */
    private static final int FLAG_LENGTH = 2;

    /**
     * Flag value that marks a gzip-compressed body.
     */
    private static final short GZIP_FLAG_ON = 0x0001;

    public static final int OK_STATUS = 200;

    /**
     * 服务端响应code
     */
    public static final String ZERO_CODE = "0";


    /**
     * @param serverConfig 服务返回的配置信息
     * @param sdkConfig    SDK配置信息
     */
    public BaseHandler(Context context, PushConfig serverConfig, PushConfig sdkConfig) {
        this.context = context;
        this.serverConfig = serverConfig;
        this.sdkConfig = sdkConfig;
    }


    /**
     * 解析返回参数
     *
     * @param originalData 返回参数
     * @return 头指令
     */
    protected short parseHeaderCode(OriginalData originalData) {
        if (ObjectUtils.isEmpty(originalData)) {
            return -1;
        }
        byte[] headBytes = originalData.getHeadBytes();
        if (ObjectUtils.isEmpty(headBytes)) return -1;

        // A head of 4 to 6 bytes passes this check but makes from >= to below, so copyRange
        // returns null and -1 follows.
        if (CMD_OFFSET > headBytes.length) {
            return -1;
        }
        // Example: an 8-byte head gives copyRange(head, 4, 6). If those two bytes are 0x00 0x67,
        // the hex is "0067" and the code is 103.
        byte[] headerBuff = copyRange(headBytes, CMD_OFFSET, headBytes.length - FLAG_LENGTH);
        if (ObjectUtils.isEmpty(headerBuff)) return -1;

        return Short.parseShort(toHexString(headerBuff), 16);
    }

    /**
     * 解析返回体:先通过头信息解析是否需要进行GZIP解压
     *
     * @param originalData 获取的原始字节流
     * @return 文本内容data
     */
    @SuppressWarnings("all")
    protected String parseBody(OriginalData originalData) {
        if (ObjectUtils.isEmpty(originalData)) return "";

        byte[] headBytes = originalData.getHeadBytes();
        boolean isGzip = false;
        if (!ObjectUtils.isEmpty(headBytes)) {
            // These are the last two head bytes. copyRange needs length - 2 > 0, so a head of 2
            // bytes or fewer leaves isGzip false. Example: trailing bytes 0x00 0x01 give "0001",
            // which equals GZIP_FLAG_ON, so the body is decompressed.
            byte[] gzipBuff = copyRange(headBytes, headBytes.length - FLAG_LENGTH, headBytes.length);
            if (!ObjectUtils.isEmpty(gzipBuff)) {
                String gzipStr = toHexString(gzipBuff);
                isGzip = (GZIP_FLAG_ON == Short.parseShort(gzipStr, 16));
                LogUtils.e("STLOG gzipStr>>" + gzipStr + "\nheadBytes.length>>" + headBytes.length + "\nisGzip>>" + isGzip);
            }
        }

        byte[] bodyBytes = originalData.getBodyBytes();
        if (ObjectUtils.isEmpty(bodyBytes)) return "";

        return isGzip ? GzipUtils.decompress(bodyBytes) : new String(bodyBytes, Charset.forName("UTF-8"));
    }

    /**
     * 构建sign(appKey+clientId+ts+secretKey)
     *
     * @param ts 时间戳
     * @return 格式化sign
     */
    protected String buildSign(String ts) {
        // Returns an empty string when either config is empty or ts fails the trimToEmptyNull
        // check.
        if (ObjectUtils.isEmpty(serverConfig)
                || ObjectUtils.isEmpty(sdkConfig) || ObjectUtils.trimToEmptyNull(ts)) return "";
        // The hash input is appKey from the server config, then clientId, ts and secretKey from
        // the SDK config, joined with no separator, so the order matters.
        return HashUtils.hash(serverConfig.getAppKey() + sdkConfig.getClientId() + ts + sdkConfig.getSecretKey());
    }


    /**
     * 字节转十六进制
     *
     * @param bytes 需要转换的byte数组
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (null != bytes) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff". Padding then turns 0x07 into "07", which keeps every byte at two
                // characters so the whole string parses as one hex number.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                s = s.length() == 1 ? "0" + s : s;
                sb.append(s);
            }
        }
        return sb.toString();
    }


    /**
     * 截取字节数组
     *
     * @param from 开始的位置
     * @param to   截止的为知:不包括to
     * @return 截取部分的新数组
     */
    private byte[] copyRange(byte[] data, int from, int to) {
        try {
            if (ObjectUtils.isEmpty(data)) return null;
            // Copies only when from > 0 and from < to, with to exclusive, so a from of 0 also
            // returns null. A to past the array end makes Arrays.copyOfRange pad with zeros. A
            // from past the end throws, and the catch returns null.
            if (from > 0 && to > 0 && from < to)
                return Arrays.copyOfRange(data, from, to);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    /**
     * 获取错误码
     */
    public String parseCode(String data) {
        if (ObjectUtils.trimToEmptyNull(data)) return "";
        String code = "";
        try {
            // optString gives "" when "code" is absent. Malformed JSON also leaves "", so callers
            // see both cases the same way.
            code = new JSONObject(data).optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
}
