/*
 * Turns server JSON responses into the push SDK's beans and codes. Methods return null, 0, false
 * or an empty string for blank or invalid input, and they read fields with opt methods, so missing
 * keys become empty strings. Message parsing runs from buildMessage through parseMessage to
 * parseMessageJson, where parseNotifyType and parseActionType map one-character codes onto the Msg
 * numbering. The control and switch parsers share parseBoolFlag for their data flags.
 */
package com.my.sdk.stpush.common.util;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.MsgExtra;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.CodeValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private static final String KEY_DATA = "data";

    /**
     * Returns the "data" field as a string whatever its JSON type, e.g. {"data":{"a":1}} gives
     * {"a":1}; a missing field gives "".
     */
    public static String extractData(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject(response);
            return root.optString(KEY_DATA);
        } catch (JSONException ignored) {
            return "";
        }
    }

    /**
     * Reads clientId and ts from the data object into a Type. Either may be an empty string when
     * absent, but a missing data object gives null.
     */
    public static Type parseClientInfo(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject(KEY_DATA);
            if (ObjectUtils.isEmpty(data)) {
                return null;
            }
            String clientId = data.optString("clientId");
            String ts = data.optString("ts");

            Type info = new Type();
            info.setClientId(clientId);
            info.setServerTime(ts);
            return info;
        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Requires a non-blank appkey and a host of the form name:port.
     * {"appkey":"k","host":"push.example:5000"} yields host push.example and port "5000". Anything
     * after a second colon is ignored, and the port stays a string with no numeric check.
     */
    public static PushConfig parsePushConfig(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            String appKey = root.optString("appkey");
            String host = root.optString("host");
            if (ObjectUtils.trimToEmptyNull(appKey)) {
                return null;
            }
            String[] hostParts = StringUtils.split(host, ":");
            if (ObjectUtils.isEmpty(hostParts) || hostParts.length < 2) {
                return null;
            }
            String hostName = hostParts[0];
            String tcpPort = hostParts[1];
            if (ObjectUtils.trimToEmptyNull(hostName) || ObjectUtils.trimToEmptyNull(tcpPort)) {
                return null;
            }
            PushConfig config = new PushConfig();
            config.setHost(hostName);
            config.setPort(tcpPort);
            config.setAppKey(appKey);
            return config;
        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Parses the message, then makes sure it has an extra. showType 1, which comes from th "0",
     * marks the extra as a notification. The source is set to 1 here as well.
     */
    public  static  Msg buildMessage(int channelId,String response) {
        Msg message = parseMessage(channelId, response);
        if (ObjectUtils.isEmpty(message)) {
            return null;
        }
        MsgExtra extra = message.getExtra();
        if (ObjectUtils.isEmpty(extra)) {
            extra = new MsgExtra();
        }
        if (1 == message.getShowType()) {
            extra.setNotification(true);
        }
        message.setExtra(extra);
        message.setSource(1);
        return message;
    }


    public static Msg parseMessage(int channelId,String response) {
        // Note that the message is dropped when isValidCode returns false.
        if (ObjectUtils.trimToEmptyNull(response) || !CodeValidator.isValidCode(channelId)) {
            return null;
        }
        // Only channel ids 100 to 104 get here, so the id used for parsing and the one stored by
        // setChannel are the same.
        Msg message = parseMessageJson(response, normalizeCode(channelId), true);
        if (ObjectUtils.isEmpty(message)) {
            return null;
        }
        message.setChannel(channelId);
        message.setSource(1);
        return message;
    }

    private static final String KEY_CODE = "code";

    /**
     * Maps the compact keys i, t, d, p, th, at, au, n and ci onto a Msg, and th is required. th
     * "0" also requires at, gives showType 1 and takes the payload from au. Any other th gives
     * showType 2 and takes the payload from p. A blank message id rejects the message even after
     * it is built, and realtime chooses source 1 over 2.
     */
    public static Msg parseMessageJson(String json, int channelId, boolean realtime) {
        if (ObjectUtils.trimToEmptyNull(json)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            String msgId = jsonObj.optString("i");
            String title = jsonObj.optString("t");
            String desc = jsonObj.optString("d");
            String payload = jsonObj.optString("p");
            String showType = jsonObj.optString("th");
            String actionType = jsonObj.optString("at");
            String actionPayload = jsonObj.optString("au");
            String notifyRule = jsonObj.optString("n");
            String cid = jsonObj.optString("ci");

            if (ObjectUtils.trimToEmptyNull(showType)) {
                return null;
            }
            if (StringUtils.equals("0", showType)) {
                if (ObjectUtils.trimToEmptyNull(actionType)) {
                    return null;
                }
            }
            Msg message = new Msg();
            message.setKey(Msg.generateKey(message));
            message.setNotifyId(message.hashCode());
            if (realtime) {
                message.setSource(1);
            } else {
                message.setSource(2);
            }
            message.setChannel(channelId);
            message.setCid(cid);
            if (StringUtils.equals("0", showType)) {
                message.setShowType(1);
                message.setPayload(actionPayload);
            } else {
                message.setShowType(2);
                message.setPayload(payload);
            }
            if (ObjectUtils.trimToEmptyNull(msgId)) {
                return null;
            }
            message.setNotifyType(parseNotifyType(notifyRule));
            message.setActionType(parseActionType(actionType));
            message.setMsgId(msgId);
            message.setTitle(title);
            message.setDescription(desc);
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * "1" maps to 2; "0", blank and any other value map to 1.
     */
    private static int parseNotifyType(String raw) {
        if (StringUtils.equals("0", raw)) {
            return 1;
        }
        if (StringUtils.equals("1", raw)) {
            return 2;
        }
        return 1;
    }

    /**
     * Shifts "0" to "6" up by one, e.g. "3" gives 4; anything else, including blank, gives 0.
     */
    private static int parseActionType(String raw) {
        if (StringUtils.equals("0", raw)) {
            return 1;
        }
        if (StringUtils.equals("1", raw)) {
            return 2;
        }
        if (StringUtils.equals("2", raw)) {
            return 3;
        }
        if (StringUtils.equals("3", raw)) {
            return 4;
        }
        if (StringUtils.equals("4", raw)) {
            return 5;
        }
        if (StringUtils.equals("5", raw)) {
            return 6;
        }
        if (StringUtils.equals("6", raw)) {
            return 7;
        }
        return 0;
    }


    /**
     * True only when the top-level code field reads as the string "0"; a numeric 0 also passes,
     * since optString renders it as "0".
     */
    public static boolean isSuccessResponse(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (ObjectUtils.isEmpty(object)) {
                return false;
            }
            String code = object.optString(KEY_CODE);
            return StringUtils.equals("0", code);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the data object re-serialized; blank input comes back unchanged and invalid JSON
     * gives null.
     */
    private static String extractDataObject(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return response;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (ObjectUtils.isEmpty(object)) {
                return response;
            }
            JSONObject dataObject = object.optJSONObject(KEY_DATA);
            return dataObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Array counterpart of extractDataObject, returning the data array re-serialized.
     */
    private static String extractDataArray(String response) {
        if (ObjectUtils.trimToEmptyNull(response)) {
            return response;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (ObjectUtils.isEmpty(object)) {
                return response;
            }
            JSONArray dataArray = object.optJSONArray(KEY_DATA);
            return dataArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the result field c onto the 100 to 104 codes that normalizeCode accepts: "0"→100,
     * "1"→101, "2"→102, "3"→104 and "4"→103. Blank, invalid or unknown codes give 0.
     */
    public static int parseResultCode(String resultJson) {
        if (ObjectUtils.trimToEmptyNull(resultJson)) {
            return 0;
        }
        try {
            JSONObject result = new JSONObject(resultJson);
            String code = result.optString("c");
            if (ObjectUtils.trimToEmptyNull(code)) {
                return 0;
            }
            switch (code) {
                case "0": {
                    return 100;
                }
                case "1": {
                    return 101;
                }
                case "2": {
                    return 102;
                }
                case "3": {
                    return 104;
                }
                case "4": {
                    return 103;
                }
                default: {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Keys of the two init flags that parsePushControl reads from the data object.
     */
    private static final String KEY_RUL1 = "isCloseGtInit";
    private static final String KEY_RUL2 = "isCloseStInit";

    /**
     * Reads the two init flags from data through parseBoolFlag. A missing data object gives null,
     * while missing flags read as false.
     */
    public static PushControl parsePushControl(String ruleText) {
        if (ObjectUtils.trimToEmptyNull(ruleText)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(ruleText);
            JSONObject data = jsonObj.optJSONObject("data");
            if (ObjectUtils.isEmpty(data)) {
                return null;
            }
            String rule1 = data.optString(KEY_RUL1);
            String rule2 = data.optString(KEY_RUL2);
            PushControl rules = new PushControl();
            rules.setCloseGtInit(parseBoolFlag(rule1));
            rules.setCloseStInit(parseBoolFlag(rule2));
            return rules;
        } catch (JSONException ignored) {
            return null;
        }
    }


    private static final String KEY_RUL3 = "offOnline";
    private static final String KEY_RUL4 = "offVendor";
    private static final String KEY_RUL5 = "offRegister";

    /**
     * Reads the online, vendor and register switches from data through parseBoolFlag. A missing
     * data object gives null, while missing flags read as false.
     */
    public static PushSwitch parsePushSwitch(String ruleText) {
        if (ObjectUtils.trimToEmptyNull(ruleText)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(ruleText);
            JSONObject data = jsonObj.optJSONObject("data");
            if (ObjectUtils.isEmpty(data)) {
                return null;
            }
            String rule3 = data.optString(KEY_RUL3);
            String rule4 = data.optString(KEY_RUL4);
            String rule5 = data.optString(KEY_RUL5);
            PushSwitch rules = new PushSwitch();
            rules.setOffOnline(parseBoolFlag(rule3));
            rules.setOffVendor(parseBoolFlag(rule4));
            rules.setOffRegister(parseBoolFlag(rule5));
            return rules;
        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Blank and "0" mean false; any other text, such as "1" or "true", means true.
     */
    private static boolean parseBoolFlag(String raw) {
        if (ObjectUtils.trimToEmptyNull(raw)) {
            return false;
        }
        return !StringUtils.equals("0", raw);
    }

    /**
     * Passes 100 to 104 through unchanged and turns any other code into 0.
     */
    private static int normalizeCode(int code) {
        switch (code) {
            case 100: {
                return 100;
            }
            case 101: {
                return 101;
            }
            case 102: {
                return 102;
            }
            case 103: {
                return 103;
            }
            case 104: {
                return 104;
            }
            default: {
                return 0;
            }
        }
    }
}
