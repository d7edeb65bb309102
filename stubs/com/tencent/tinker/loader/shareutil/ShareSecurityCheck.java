// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.ShareSecurityCheck (Tinker is not served by any registry): no patch signature is ever accepted, so no patch gets installed.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;

public class ShareSecurityCheck {

    public ShareSecurityCheck(Context context) {
    }

    public boolean verifyPatchMetaSignature(File path) {
        return false;
    }
}
