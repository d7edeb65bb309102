/*
 * Points to an image by a remote URL, a local path, or both.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

/**
 * 图片：网络地址或本地路径
 */
public class ShareImageObject extends ShareObject {

    /**
     * Downloaded when localPath does not point to an existing file.
     */
    public String imageUrl;
    public String localPath;
}
