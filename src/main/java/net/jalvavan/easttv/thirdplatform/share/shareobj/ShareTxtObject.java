/*
 * Holds the text parts of a share.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

/**
 * 文字：标题与描述
 */
public class ShareTxtObject extends ShareObject {

    public String title;
    public String description;
}
