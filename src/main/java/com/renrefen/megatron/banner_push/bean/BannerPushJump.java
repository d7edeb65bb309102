/*
 * Carries one navigation request (open type, title, target URL, login and auth flags) and moves it
 * between Android components as a Parcelable. It is built either from a Banner or from a push
 * NotificationMsg. fromBanner and fromNotification each return null unless a non-empty open type
 * is found. Each then stamps the source code and source type that tell the two origins apart, and
 * sets forwardUrl and originForwardUrl to the same URL. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.renrefen.megatron.banner_push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrefen.megatron.banner_push.BannerPushNavigator;
import com.renrefen.megatron.common.bean.Banner;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.cyralin.components.push.business.NotificationMsg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerPushJump implements Parcelable {

    /**
     * 跳转类型
     */
    @ABannerPushOpenType
    private String openType;
    /**
     * 页面名称(也可认为是跳转的标题）
     */
    private String title;
    /**
     * 要跳转的链接。
     */
    private String forwardUrl;
    /**
     * 原始的链接
     */
    private String originForwardUrl;
    /**
     * id（通知中为消息Id）
     */
    private String id;
    /**
     * 业务类型Id（通知）
     */
    private String businessId;
    /**
     * 跳转来源（Banner、通知）
     */
    @ABannerPushSource
    private int source;
    /**
     * 跳转来源类型（见{@link BannerPushSourceTypes}）
     */
    private String sourceType;
    /**
     * 是否需要登录才能操作
     */
    private boolean isNeedLogin;
    /**
     * 是否需方案支持游客态
     */
    private boolean isSupportVisitor;
    /**
     * 是否需要处理授权
     */
    private boolean isNeedAuth;
    /**
     * 是否需要快登
     */
    private boolean isNeedCheckAliLogin;
    /**
     * 是否需要跳转到活动页前，请求一次活动页地址
     */
    private boolean isNeedRequestActUrl;
    /**
     * 需要拦截的域名列表
     */
    private ArrayList<String> interceptHostList = new ArrayList<>();
    /**
     * 需要拦截的Id Key列表
     */
    private ArrayList<String> interceptIdKeyList = new ArrayList<>();

    /**
     * 描述
     */
    private String desc;
    /**
     * 图片链接
     */
    private String picUrl;

    /**
     * Used by fromNotification. The intercept lists start empty rather than null, and every other
     * field stays null, false or 0 until a setter fills it.
     */
    public BannerPushJump() {

    }

    /**
     * Rebuilds an instance from a Parcel. A Parcel carries no field names, so each read must match
     * writeToParcel position for position, or every later field is filled with the wrong data. The
     * order follows writeToParcel, not the declaration order: for example, isNeedRequestActUrl is
     * read before isNeedCheckAliLogin.
     */
    public BannerPushJump(Parcel in) {
        openType = in.readString();
        title = in.readString();
        forwardUrl = in.readString();
        originForwardUrl = in.readString();
        id = in.readString();
        businessId = in.readString();
        source = in.readInt();
        sourceType = in.readString();
        // Booleans travel as boxed values through writeValue and readValue, and the cast unboxes
        // them back to primitives.
        isNeedLogin = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isSupportVisitor = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedAuth = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedRequestActUrl = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedCheckAliLogin = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        // readArrayList replaces the empty default list, and a list that was written as null is
        // read back as null.
        interceptHostList = in.readArrayList(String.class.getClassLoader());
        interceptIdKeyList = in.readArrayList(String.class.getClassLoader());
        desc = in.readString();
        picUrl = in.readString();
    }

    /**
     * Completes the jump a Banner carries. It returns null for a null banner, for a banner with no
     * jump, or for a jump whose openType is empty, so callers only get jumps that have something
     * to open.
     */
    public static BannerPushJump fromBanner(Banner banner) {
        if (CommonUtils.isNull(banner)) {
            return null;
        }
        BannerPushJump pushJump = banner.getBannerPushJump();
        if (CommonUtils.isNull(pushJump)) {
            return null;
        }
        if (CommonUtils.isEmptyString(pushJump.getOpenType())) {
            return null;
        }
        // Source code 100 and type "1" mark the jump as coming from a banner. The title and both
        // URLs are then copied from the banner, overwriting whatever the jump object already held.
        pushJump.setSource(BannerPushSourceCodes.SOURCE_BANNER);
        pushJump.setSourceType(BannerPushSourceTypes.TYPE_BANNER);
        pushJump.setTitle(banner.getTitle());
        pushJump.setForwardUrl(banner.getForwardUrl());
        pushJump.setOriginForwardUrl(banner.getForwardUrl());
        return pushJump;
    }

    /**
     * Builds a new jump from a push message. It returns null when the message is null or when its
     * type converts to an empty open type.
     */
    public static BannerPushJump fromNotification(NotificationMsg notificationMsg) {
        if (CommonUtils.isNull(notificationMsg)) {
            return null;
        }
        String openType = ServerBeanConverter.parseBannerPushJump(notificationMsg.getType());
        if (CommonUtils.isEmptyString(openType)) {
            return null;
        }
        // The raw payload is parsed only for its is_login field. If the payload is not valid JSON,
        // the exception is printed and needLogin stays an empty string, which is still passed on
        // to fillJumpFlags.
        String originData = notificationMsg.getOriginData();
        String needLogin = "";
        try {
            needLogin = new JSONObject(originData).optString("is_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BannerPushJump jump = new BannerPushJump();
        String forwardUrl = notificationMsg.getUrl();
        // openType is set before fillJumpFlags, so the jump already holds it when the navigator
        // receives the jump together with the is_login text.
        jump.setOpenType(openType);
        //融合跳转的标记
        BannerPushNavigator.fillJumpFlags(jump, needLogin);
        jump.setSource(BannerPushSourceCodes.SOURCE_NOTIFICATION);
        jump.setSourceType(BannerPushSourceTypes.TYPE_NOTIFICATION);
        jump.setId(notificationMsg.getId());
        jump.setBusinessId(notificationMsg.getBusinessId());
        jump.setTitle(notificationMsg.getTitle());
        // Both URLs start out equal, and originForwardUrl keeps the received URL even if
        // forwardUrl is later replaced through setForwardUrl.
        jump.setForwardUrl(forwardUrl);
        jump.setOriginForwardUrl(forwardUrl);
        jump.setDesc(notificationMsg.getContent());
        jump.setPicUrl(notificationMsg.getPicUrl());
        // Logs every field of the finished jump through toString.
        LogUtils.log(jump.toString());
        return jump;
    }

    /**
     * 将服务下发的跳转类型映射到客户端
     */
    public static String mapOpenType(String openType) {
        // Maps the server's numeric open-type codes "1" to "8" onto client names, and returns an
        // empty string for null, empty or any other code. For example, "3" yields "PAGE_HOME",
        // while "9" falls to the default branch and yields "".
        if (CommonUtils.isNullOrEmptyString(openType)) {
            return "";
        }
        switch (openType) {
            case "1":
                return "WEB";
            case "2":
                return "WEB_OUTER";
            case "3":
                return "PAGE_HOME";
            case "4":
                return "PAGE_MUSIC";
            case "5":
                return "PAGE_VIDEO";
            case "6":
                return "PAGE_TASK";
            case "7":
                return "PAGE_MINE";
            case "8":
                return "SCHEME_WAKEUP_APP";
            default:
                return "";
        }
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public void setSupportVisitor(boolean supportVisitor) {
        isSupportVisitor = supportVisitor;
    }

    public void setNeedAuth(boolean needAuth) {
        isNeedAuth = needAuth;
    }

    public void setSource(@ABannerPushSource int source) {
        this.source = source;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTitle() {
        return title;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getOriginForwardUrl() {
        return originForwardUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public boolean isSupportVisitor() {
        return isSupportVisitor;
    }

    public boolean isNeedAuth() {
        return isNeedAuth;
    }

    public boolean isNeedRequestActUrl() {
        return isNeedRequestActUrl;
    }

    public boolean isNeedCheckAliLogin() {
        return isNeedCheckAliLogin;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this jump and in what
     * writeToParcel later writes.
     */
    public ArrayList<String> getInterceptHostList() {
        return interceptHostList;
    }

    public ArrayList<String> getInterceptIdKeyList() {
        return interceptIdKeyList;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setOpenType(@ABannerPushOpenType String openType) {
        this.openType = openType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setOriginForwardUrl(String originForwardUrl) {
        this.originForwardUrl = originForwardUrl;
    }

    public void setNeedRequestActUrl(boolean needRequestActUrl) {
        isNeedRequestActUrl = needRequestActUrl;
    }

    public void setNeedCheckAliLogin(boolean needCheckAliLogin) {
        isNeedCheckAliLogin = needCheckAliLogin;
    }

    /**
     * Stores the given list as it is. A null argument leaves the field null, and writeList then
     * writes it as null.
     */
    public void setInterceptHostList(ArrayList<String> interceptHostList) {
        this.interceptHostList = interceptHostList;
    }

    public void setInterceptIdKeyList(ArrayList<String> interceptIdKeyList) {
        this.interceptIdKeyList = interceptIdKeyList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openType);
        dest.writeString(title);
        dest.writeString(forwardUrl);
        dest.writeString(originForwardUrl);
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeInt(source);
        dest.writeString(sourceType);
        // writeValue boxes each boolean, so the constructor's readValue returns it as an Object
        // that is cast back.
        dest.writeValue(this.isNeedLogin);
        dest.writeValue(this.isSupportVisitor);
        dest.writeValue(this.isNeedAuth);
        dest.writeValue(this.isNeedRequestActUrl);
        dest.writeValue(this.isNeedCheckAliLogin);
        dest.writeList(interceptHostList);
        dest.writeList(interceptIdKeyList);
        dest.writeString(desc);
        dest.writeString(picUrl);
    }

    @Override
    public String toString() {
        // Prints every field, with null fields shown as "null". fromNotification uses it for
        // logging.
        return "BannerPushJump{" +
                "openType='" + openType + "'" +
                ", title='" + title + "'" +
                ", forwardUrl='" + forwardUrl + "'" +
                ", originForwardUrl='" + originForwardUrl + "'" +
                ", id='" + id + "'" +
                ", businessId='" + businessId + "'" +
                ", source=" + source +
                ", sourceType='" + sourceType + "'" +
                ", isNeedLogin=" + isNeedLogin +
                ", isSupportVisitor=" + isSupportVisitor +
                ", isNeedAuth=" + isNeedAuth +
                ", isNeedCheckAliLogin=" + isNeedCheckAliLogin +
                ", isNeedRequestActUrl=" + isNeedRequestActUrl +
                ", interceptHostList=" + interceptHostList +
                ", interceptIdKeyList=" + interceptIdKeyList +
                ", desc='" + desc + "'" +
                ", picUrl='" + picUrl + "'" +
                '}';
    }

    /**
     * Android looks up this public static field named CREATOR to recreate instances, for example
     * in getParcelableExtra. newArray only allocates an empty array of the requested size.
     */
    public static final Creator<BannerPushJump> CREATOR = new Creator<BannerPushJump>() {
        @Override
        public BannerPushJump createFromParcel(Parcel in) {
            return new BannerPushJump(in);
        }

        @Override
        public BannerPushJump[] newArray(int size) {
            return new BannerPushJump[size];
        }
    };

    /**
     * A marker annotation with no members, so it lists no allowed values and the compiler enforces
     * nothing through it on openType.
     */
    public @interface ABannerPushOpenType {
    }

    /**
     * A marker annotation with no members, placed on the source field and setter parameter. It
     * constrains no values.
     */
    public @interface ABannerPushSource {
    }
}
