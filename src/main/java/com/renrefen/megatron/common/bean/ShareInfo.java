/*
 * Share payload that extends its parent type with a link, an image, two display switches and a
 * target platform. getShareInfo parses a JSON string into an instance and maps the sharePlatform
 * code through fillSharePlatform. The Parcel constructor and writeToParcel carry the same fields,
 * parent fields first, so instances can be passed between components.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 分享对象
 */

public class ShareInfo extends Type {
    /**
     * Share-type codes kept as ints, whereas getShareInfo stores the parsed shareType as a string
     * on the parent.
     */
    public static final int SHARE_TYPE_TEXT = 0;
    public static final int SHARE_TYPE_IMG = 1;
    public static final int SHARE_TYPE_URL = 2;
    private String url;
    private String imgUrl;
    private boolean isUserNativeDialog;
    private boolean isGoneSaveImage;
    /**
     * 分享的平台
     */
    private int sharePlatform;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        super(in);
        url = in.readString();
        imgUrl = in.readString();
        // Booleans travel as boxed values through writeValue and readValue and are unboxed by the
        // cast. The read order (url, imgUrl, native-dialog flag, platform, save-image flag)
        // matches writeToParcel.
        isUserNativeDialog = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        sharePlatform = in.readInt();
        isGoneSaveImage = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, mirroring super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeValue(isUserNativeDialog);
        dest.writeInt(sharePlatform);
        dest.writeValue(isGoneSaveImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isUserNativeDialog() {
        return isUserNativeDialog;
    }

    public void setUserNativeDialog(boolean userNativeDialog) {
        isUserNativeDialog = userNativeDialog;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public boolean isGoneSaveImage() {
        return isGoneSaveImage;
    }

    public void setGoneSaveImage(boolean goneSaveImage) {
        isGoneSaveImage = goneSaveImage;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "url='" + url + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", isUserNativeDialog=" + isUserNativeDialog +
                ", isGoneSaveImage=" + isGoneSaveImage +
                ", sharePlatform=" + sharePlatform +
                "} " + super.toString();
    }

    /**
     * Maps a share-style code to a SharePlatform constant: "0" gives WX (3), "1" gives WX_TIMELINE
     * (4), "3" gives QQ (1) and "4" gives QZONE (2). A null info or a null or empty style returns
     * at once, and an unknown code such as "9" leaves the current platform untouched.
     */
    public static void fillSharePlatform(ShareInfo shareInfo,
                                         String shareStyle) {
        if (CommonUtils.isNull(shareInfo) || CommonUtils.isNullOrEmptyString(shareStyle)) {
            return;
        }
        if (CommonUtils.isNullOrEmptyString(shareStyle)) {
            shareInfo.setSharePlatform(SharePlatform.WX);
            return;
        }
        if (!CommonUtils.isNullOrEmptyString(shareStyle)) {
            // "2" leaves the platform unchanged
            switch (shareStyle) {
                case "0":
                    shareInfo.setSharePlatform(SharePlatform.WX);
                    break;
                case "1":
                    shareInfo.setSharePlatform(SharePlatform.WX_TIMELINE);
                    break;
                case "3":
                    shareInfo.setSharePlatform(SharePlatform.QQ);
                    break;
                case "4":
                    shareInfo.setSharePlatform(SharePlatform.QZONE);
                    break;
            }
        }

    }

    /**
     * Builds a ShareInfo from JSON. It returns null for null or empty input, and for text that
     * fails to parse, in which case it also prints the stack trace.
     */
    public static ShareInfo getShareInfo(String jsonContent) {
        if (CommonUtils.isNullOrEmptyString(jsonContent)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            ShareInfo shareInfo = new ShareInfo();
            // optString yields an empty string for an absent key, so missing fields become ""
            // rather than null.
            shareInfo.setTitle(jsonObject.optString("shareTitle"));
            shareInfo.setDesc(jsonObject.optString("shareDesc"));
            shareInfo.setUrl(jsonObject.optString("shareUrl"));
            shareInfo.setImgUrl(jsonObject.optString("shareImgUrl"));
            shareInfo.setType(jsonObject.optString("shareType"));
            // Each switch is on when its value equals "1"; an absent key yields "", which leaves
            // the switch off.
            shareInfo.setUserNativeDialog((StringConvertUtils.equals(jsonObject.optString("isUserNativeDialog"), "1")));
            shareInfo.setGoneSaveImage((StringConvertUtils.equals(jsonObject.optString("isGoneSaveImage"), "1")));
            // For example, sharePlatform "1" sets WX_TIMELINE (4). A missing key passes "", so
            // fillSharePlatform returns early and the platform stays at the int default of 0.
            fillSharePlatform(shareInfo, jsonObject.optString("sharePlatform"));
            return shareInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
