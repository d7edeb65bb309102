/*
 * A mutable bag for one share. Which fields must be set depends on shareType, as checkMessage
 * shows.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

import java.util.List;

/**
 * 一次分享的内容，shareType：txt、image、webpage、video
 */
public class ShareMultiMessage {

    public String shareType;
    public ShareTxtObject txtObject;
    public ShareWebPageObject webPageObject;
    public ShareImageObject imageObject;
    /**
     * Extra images; the loader merges them after imageObject.
     */
    public List<ShareImageObject> imageObjects;
    public ShareVideoObject videoObject;
}
