/*
 * Holds the URL of a shared webpage.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

/**
 * 网页链接
 */
public class ShareWebPageObject extends ShareObject {

    public String webPageUrl;
}
