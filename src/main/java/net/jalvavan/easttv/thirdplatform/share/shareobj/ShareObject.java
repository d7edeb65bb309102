/*
 * Base type for share content that offers the shared blank test.
 */
package net.jalvavan.easttv.thirdplatform.share.shareobj;

/**
 * 分享内容的基类
 */
public class ShareObject {

    /** null 或只有空白 */
    public static boolean isBlank(String s) {
        // trim removes only characters up to a space, so a string of spaces and tabs counts as
        // blank.
        return s == null || s.trim().isEmpty();
    }
}
