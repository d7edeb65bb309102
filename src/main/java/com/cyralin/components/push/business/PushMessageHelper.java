/*
 * Turns objects into bytes and back, and keeps NotificationMsg values in preferences under
 * generated keys. toBytes and fromBytes go through a Parcel, while serialize and deserialize use
 * Java object streams. saveMessage writes a message as JSON under a key made of a prefix and a
 * fresh id and returns that key. loadMessage reads that key back and then deletes it whether
 * parsing worked or not, so each key serves a single load.
 */
package com.cyralin.components.push.business;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.support.IdGenerator;
import com.cyralin.components.push.support.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import org.json.JSONObject;

public final class PushMessageHelper {

    //------commons------
    public static final String CLICK_PREFIX = "click_";
    /**
     * Either prefix can be passed to saveMessage, giving keys such as click_ followed by the
     * generated id.
     */
    public static final String CANCEL_PREFIX = "cancel_";

    /**
     * Parcelable => byte[]
     *
     * @param object Parcelable
     * @return byte[]
     */
    public static byte[] toBytes(Parcelable object) {
        // An empty object yields null, not an empty array.
        if (Utils.isEmpty(object)) return null;
        byte[] bytes;
        // The Parcel comes from the platform pool and is recycled once marshall has copied its
        // data out into the returned array.
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * byte[] => Parcelable
     *
     * @param bytes   字节流
     * @param creator 创建类生成器
     * @param <T>     类型
     * @return 对象
     */
    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        // Returns null without touching a Parcel when the bytes or the creator are empty.
        if (Utils.isEmpty(bytes) || Utils.isEmpty(creator))
            return null;
        T t;
        Parcel parcel = toParcel(bytes);
        t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }

    /**
     * byte[] => Parcel
     *
     * @param bytes byte数组
     * @return Parcel
     */
    private static Parcel toParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data; rewinding lets
        // createFromParcel read from the first field.
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Object => byte[]
     *
     * @param object Object
     * @return byte[]
     * @throws IOException
     */
    public static byte[] serialize(Object object) throws IOException {
        // The object graph must be Serializable; otherwise writeObject throws
        // NotSerializableException, which is an IOException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        return baos.toByteArray();
    }

    /**
     * byte[] => Object
     *
     * @param bytes byte数组
     * @return Object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        // Classes named in the stream must be loadable here, or readObject throws
        // ClassNotFoundException.
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }


    //------message------

    /**
     * 保存消息
     *
     * @param context 上下文Context
     * @param message {@link NotificationMsg}
     * @param prefix  缓存前缀
     * @return 保存的KEY
     */
    public static String saveMessage(Context context, NotificationMsg message, String prefix) {
        // An empty context or message stores nothing and returns "" instead of a key.
        if (Utils.isEmpty(context) || Utils.isEmpty(message))
            return "";
        // A new random UUID goes through IdGenerator on each call, so saving the same message
        // twice gives two keys. A null prefix is concatenated as the text "null".
        String id = IdGenerator.generateId(UUID.randomUUID().toString());
        String key = prefix + id;
        //转JSONString保存
        PrefsStore.putString(context, key, toJson(message));
        return key;
    }

    /**
     * 构建JSONString
     *
     * @param message 通知消息
     * @return JSONString，失败时为空字符串
     */
    private static String toJson(NotificationMsg message) {
        if (Utils.isEmpty(message))
            return "";
        try {
            // org.json drops a key whose value is null, so unset fields are simply absent from the
            // stored text.
            JSONObject json = new JSONObject();
            json.put("id", message.getId());
            json.put("businessId", message.getBusinessId());
            json.put("type", message.getType());
            json.put("title", message.getTitle());
            json.put("content", message.getContent());
            json.put("ticker", message.getTicker());
            json.put("url", message.getUrl());
            json.put("picUrl", message.getPicUrl());
            json.put("createTime", message.getCreateTime());
            json.put("originData", message.getOriginData());
            json.put("bigBitmapLocalPath", message.getBigBitmapLocalPath());
            json.put("smallBitmapLocalPath", message.getSmallBitmapLocalPath());
            return json.toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * 加载指定KEY的消息，加载后删除缓存
     *
     * @param context    上下文Context
     * @param messageKey 保存的KEY
     * @return 消息，失败时为null
     */
    public static NotificationMsg loadMessage(Context context, String messageKey) {
        // A blank key returns null before preferences are read, and nothing is removed.
        if (Utils.isEmpty(context) || Utils.trimToEmptyNull(messageKey))
            return null;
        //获取缓存消息
        String message = PrefsStore.getString(context, messageKey, messageKey);
        if (Utils.trimToEmptyNull(message))
            return null;

        NotificationMsg msg;
        try {
            msg = new NotificationMsg();

            JSONObject json = new JSONObject(message);
            // optString returns "" for absent keys, so a field that was null when saved comes back
            // as "".
            msg.setId(json.optString("id"));
            msg.setBusinessId(json.optString("businessId"));
            msg.setType(json.optString("type"));
            msg.setTitle(json.optString("title"));
            msg.setContent(json.optString("content"));
            msg.setTicker(json.optString("ticker"));
            msg.setUrl(json.optString("url"));
            msg.setPicUrl(json.optString("picUrl"));
            msg.setCreateTime(json.optString("createTime"));
            msg.setOriginData(json.optString("originData"));
            msg.setBigBitmapLocalPath(json.optString("bigBitmapLocalPath"));
            msg.setSmallBitmapLocalPath(json.optString("smallBitmapLocalPath"));
            return msg;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs after both the return and the catch, so the entry is removed before the caller
            // gets the message; a second load of the same key finds nothing.
            PrefsStore.remove(context, messageKey);
        }
        return null;
    }
}
