/*
 * Describes a video by remote URL or local file, with an optional cover.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

/**
 * 视频：地址、本地文件与封面
 */
public class ShareVideoObject extends ShareObject {

    public String videoUrl;
    public String videoLocalPath;
    public String thumbUrl;
    public String thumbLocalPath;

    /** 没有视频地址也没有本地文件 */
    public boolean isInvalid() {
        // Only the video fields count; a cover alone does not make the object valid.
        return isBlank(videoUrl) && isBlank(videoLocalPath);
    }
}
